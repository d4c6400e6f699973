/*
 * Declares create, delete and lookup for attachments, and every call can throw SssCoreException.
 * Lookup takes an AttachmentSearch and returns an Attachment data object rather than an
 * AttachmentBean.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;

public interface IAttachmentService extends Serializable {
    AttachmentBean createAttachment(AttachmentBean attachmentBean) throws SssCoreException;
    void deleteAttachment(AttachmentBean attachmentBean) throws SssCoreException;
    Attachment getAttachment(AttachmentSearch search) throws SssCoreException;
}
