package es.ralranor.sss.priv.util.data.excel;

import es.ralranor.sss.core.bean.FolderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * En esta clase están los datos que se exportan a los excel correspondientes a un expendiente con todos sus tramites
 * de alegaciones y a su vez estos con sus datos básicos e información de errores si fuese necesario.
 * 
 */
public final class FolderExcel {

	/** Relación de información relativa al expediente. */
	private FolderBean folder;

	/** Relación de información relativa al tramite de alegaciones. */
	private List<AmendmentPeriodExcel> amendmentPeriodExcelList;

	/** <code>Map</code> que almacena los campos con problemas del expediente. */
	private Map<String, List<String>> folderErrors;

	/** Información con una variable booleana que determina si hay errores. */
	private boolean hasErrors;

	/**
	 * Constructor vacío que inicializa la lista de AmendmentPeriodExcel
	 * y los campos con errores del expediente.
	 */
	public FolderExcel() {
		// Both collections start empty so callers can add to them directly. folder starts as null
		// and hasErrors as false.
		amendmentPeriodExcelList = new ArrayList<AmendmentPeriodExcel>();
		folderErrors = new HashMap<String, List<String>>();
	}


	/**
	 * Método que devuelve la información asociada al expediente.
	 * 
	 * @return Información asociada al expediente.
	 */
	public FolderBean getFolder() {
		return folder;
	}


	/**
	 * Método que almacena la información asociada al expediente.
	 * 
	 * @param folder Información asociada al expediente.
	 */
	public void setFolder(FolderBean folder) {
		this.folder = folder;
	}


	/**
	 * Método que devuelve la lista de trámites de alegaciones asociadas.
	 * 
	 * @return Lista de trámites de alegaciones.
	 */
	public List<AmendmentPeriodExcel> getAmendmentPeriodExcelList() {
		return amendmentPeriodExcelList;
	}


	/**
	 * Método que modifica la lista de trámites de alegaciones asociadas.
	 * 
	 * @param amendmentPeriodExcelList Lista de trámites de alegaciones asociadas.
	 */
	public void setAmendmentPeriodExcelList(List<AmendmentPeriodExcel> amendmentPeriodExcelList) {
		// The list is stored as given. A null argument replaces the initial empty list.
		this.amendmentPeriodExcelList = amendmentPeriodExcelList;
	}


	/**
	 * Método que modifica los campos con errores del expediente.
	 * @param folderErrors <code>Map</code> con los campos con errores del expediente.
	 */
	public void setFolderErrors(Map<String, List<String>> folderErrors) {
		// Stored by reference, not copied. Passing null replaces the initial empty map.
		this.folderErrors = folderErrors;
	}


	/**
	 * Método que devuelve los campos con errores del expediente.
	 * @return <code>Map</code> que contiene los campos con errores del expediente.
	 */
	public Map<String, List<String>> getFolderErrors() {
		return folderErrors;
	}


	/**
	 * Método que modifica el <code>boolean</code> relativo a si hay errores de un folder.
	 * @param hasErrors <code>boolean</code> que indica si hay errores de un folder.
	 */
	public void setHasErrors(boolean hasErrors) {
		// Nothing in this class keeps this flag in step with folderErrors or with the nested
		// AmendmentPeriodExcel error maps, so callers must set it themselves.
		this.hasErrors = hasErrors;
	}


	/**
	 * Método que devuelve el <code>boolean</code> relativo a si hay errores de un folder.
	 * @return <code>boolean</code> que indica si hay errores de un folder.
	 */
	public boolean getHasErrors() {
		return hasErrors;
	}


	/**
	 * Método que devuelve un resumen de la lista de trámites de alegaciones y del folder.
	 * @return Información necesaria sobre el folder.
	 */
	@Override
	public String toString() {
		// folderErrors and hasErrors are left out. Each AmendmentPeriodExcel in the list prints
		// through its own toString.
		return "FolderExcel [amendmentPeriodExcelList=" + amendmentPeriodExcelList + ", folder=" + folder + "]";
	}

}
