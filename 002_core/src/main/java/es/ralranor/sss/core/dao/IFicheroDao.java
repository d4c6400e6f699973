/*
 * Declares storage and lookup for AttachmentBean records, by their own id or listed by submission
 * id, with SssCoreException on failure.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IFicheroDao extends Serializable {
    Long persist(AttachmentBean attachmentBean) throws SssCoreException;

    void delete(AttachmentBean attachmentBean) throws SssCoreException;

    AttachmentBean merge(AttachmentBean attachmentBean) throws SssCoreException;

    List<AttachmentBean> findByIdAportacion(Long idAportacion) throws SssCoreException;

    AttachmentBean findById(Long idFichero) throws SssCoreException;
}
