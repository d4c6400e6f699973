/*
 * Pairs a folder bean with a list of AmendmentPeriodExcel objects, a folder-level error map and a
 * hasErrors flag. The constructor creates the list and map empty, and the flag starts false. Only
 * setHasErrors changes the flag; nothing here derives it from the maps.
 */
package es.ralranor.sss.core.integration.data;

import es.ralranor.sss.core.bean.FolderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderExcel {
	
	private FolderBean folder;
	
	private List<AmendmentPeriodExcel> amendmentPeriodExcelList;
	
	private Map<String, String[]> folderErrors;
	
	private boolean hasErrors;
	
	public FolderExcel() {
		super();
		// Creating these here keeps the getters from returning null unless a setter is given null.
		amendmentPeriodExcelList = new ArrayList<AmendmentPeriodExcel>();
		folderErrors = new HashMap<String,String[]>();
	}
	
	public FolderBean getFolder() {
		return folder;
	}
	public void setFolder(FolderBean folder) {
		this.folder = folder;
	}
	public List<AmendmentPeriodExcel> getAmendmentPeriodExcelList() {
		return amendmentPeriodExcelList;
	}
	public void setAmendmentPeriodExcelList(
			List<AmendmentPeriodExcel> amendmentPeriodExcelList) {
		this.amendmentPeriodExcelList = amendmentPeriodExcelList;
	}
	public void setFolderErrors(Map<String, String[]> folderErrors) {
		this.folderErrors = folderErrors;
	}
	public Map<String, String[]> getFolderErrors() {
		return folderErrors;
	}
	public void setHasErrors(boolean hasErrors) {
		this.hasErrors = hasErrors;
	}
	public boolean getHasErrors() {
		return hasErrors;
	}

	/**
	 * Only the list and folder are printed; the error map and flag are left out.
	 */
	@Override
	public String toString() {
		return "FolderExcel [amendmentPeriodExcelList="
				+ amendmentPeriodExcelList + ", folder=" + folder + "]";
	}
}
