/*
 * Declares folder create, read, update and search, a lookup of procedures for a user, and an Excel
 * import, each throwing SssCoreException.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.BaseBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IFolderService extends Serializable {
	FolderBean createFolder(FolderBean folderBean) throws SssCoreException;
	FolderBean getFolder(NumberBean numberBean) throws SssCoreException;
	/**
	 * Takes the same NumberBean as getFolder and also returns a FolderBean, so the two calls are
	 * separate entry points for one folder.
	 */
	FolderBean getFolderFull(NumberBean numberBean) throws SssCoreException;
	void updateFolder(FolderBean folderBean) throws SssCoreException;
	/**
	 * Returns one ListaPeriodoSubsanacionBean wrapper for the search, not a java.util.List.
	 */
	ListaPeriodoSubsanacionBean getFolderList(FolderSearchBean searchBean) throws SssCoreException;
    
	List<Procedure> getProcedureListFromUser(User user, BaseBean base) throws SssCoreException;
	ResultImportExcel importExcel(ParamImportExcel excel) throws SssCoreException;
	
}
