/*
 * Declares storage and lookup for ProcAttachmentBean. Its persist returns a String identifier
 * instead of the Long the other DAOs return.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IProcAttachmentDao extends Serializable {
    String persist(ProcAttachmentBean procAttachmentBean) throws SssCoreException;

    void delete(ProcAttachmentBean procAttachmentBean) throws SssCoreException;

    ProcAttachmentBean merge(ProcAttachmentBean procAttachmentBean) throws SssCoreException;

    List<ProcAttachmentBean> findByIdProcess(Long idProcess) throws SssCoreException;

    /**
     * Looks up a single attachment by its csv string.
     */
    ProcAttachmentBean findByCsv(String csv) throws SssCoreException;
}
