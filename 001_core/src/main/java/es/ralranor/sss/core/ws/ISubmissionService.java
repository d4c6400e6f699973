package es.ralranor.sss.core.ws;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;

/**
 * Every operation is mirrored in SSSClient with the same signature and comments, so changes here
 * must be repeated there.
 */
public interface ISubmissionService extends Serializable {
    SubmissionBean createSubmission(SubmissionBean submissionBean) throws SssCoreException;
    SubmissionBean getSubmission(NumberBean numberBean) throws SssCoreException;
    
    /** Obtiene la información de una solicitud de forma tardía. */
    SubmissionBean getSubmissionLazy(NumberBean bean) throws SssCoreException;
    
    void updateSubmission(SubmissionBean submissionBean) throws SssCoreException;
    
    // Operación para presentar una subsanación
    SubmissionBean submitAmendment(SubmissionBean submissionBean, User user) throws SssCoreException;
    /**
     * Like submitAmendment, this needs the User, while the delete operations below take only the
     * id.
     */
    SubmissionBean createAmendmentDocument(NumberBean numberBean, User user) throws SssCoreException;
    
    // Operacion que borra el item y los ficheros asociados
    void deleteAmendmentDocumentAndAttachments(NumberBean numberBean) throws SssCoreException;
    
    // Operacion que borra el item
    void deleteAmendmentDocument(NumberBean numberBean) throws SssCoreException;
    
    
}
