/*
 * Declares storage and search for FolderBean records. A caller can pass the same FolderSearchBean
 * to the count method and to the list method, and every method declares SssCoreException.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IPeriodoSubsanacionDao extends Serializable {
    Long persist(FolderBean folderBean) throws SssCoreException;

    FolderBean merge(FolderBean folderBean) throws SssCoreException;

    void delete(FolderBean folderBean) throws SssCoreException;

    FolderBean findById(Long FolderId) throws SssCoreException;

    /**
     * Exists beside the plain findById as a separate lookup by idPeriodoSubsanacion.
     */
    FolderBean findByIdFull(Long idPeriodoSubsanacion) throws SssCoreException;

    Integer countByExample(FolderSearchBean example) throws SssCoreException;

    List<FolderBean> findByExample(FolderSearchBean example) throws SssCoreException;

    FolderBean findFromSubsanacionLazy(Long idSubsanacion) throws SssCoreException;

    List<FolderBean> getPeriodoSubsanacionListFromUser(String nifUsuario) throws SssCoreException;
}
