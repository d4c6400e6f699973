/*
 * Declares attachment operations tied to a process, each throwing SssCoreException: create with an
 * ExtendedProcessBean, sign, delete, fetch by search and signature check.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IProcAttachmentService extends Serializable {
    ProcAttachmentBean createAttachment(ProcAttachmentBean attachmentBean, ExtendedProcessBean processBean) throws SssCoreException;
    
    /**
     * Returns a String for the given attachment, not an updated bean.
     */
    String createAttachmentSign(ProcAttachmentBean attachmentBean) throws SssCoreException;
        
    void deleteAttachment(ProcAttachmentBean attachmentBean) throws SssCoreException;
    Attachment getAttachment(AttachmentSearch search) throws SssCoreException;
    
    /**
     * Returns a list of DatosFirmaBean for the given attachment, so one attachment can yield more
     * than one entry.
     */
    List<DatosFirmaBean> verifySign(ProcAttachmentBean procAttachmentBean) throws SssCoreException;
}
