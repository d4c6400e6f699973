/*
 * Gathers the submission, authorized-person, attachment, folder and amendment-period operations in
 * one interface. Their signatures match ISubmissionService, IAuthorizedService,
 * IAttachmentService, IFolderService and IAmendmentPeriodService. It does not extend those
 * interfaces, so a signature change in any of them must be repeated here by hand, and the compiler
 * will not flag a mismatch. Every call throws SssCoreException, and the interface extends
 * Serializable, so any implementation is a serializable type.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.BaseBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface SSSClient extends Serializable {
   // ISubmissionService 
    SubmissionBean createSubmission(SubmissionBean submissionBean) throws SssCoreException;
    /**
     * Reads a submission by a NumberBean; getSubmissionLazy below takes the same argument type.
     */
    SubmissionBean getSubmission(NumberBean numberBean) throws SssCoreException;
    
    /** Obtiene la información de una solicitud de forma tardía. */
    SubmissionBean getSubmissionLazy(NumberBean bean) throws SssCoreException;
    
    void updateSubmission(SubmissionBean submissionBean) throws SssCoreException;
    
    // Operación para presentar una subsanación
    SubmissionBean submitAmendment(SubmissionBean submissionBean, User user) throws SssCoreException;
    /**
     * Takes a NumberBean and the User and returns a SubmissionBean, while submitAmendment above
     * takes a whole SubmissionBean with the User.
     */
    SubmissionBean createAmendmentDocument(NumberBean numberBean, User user) throws SssCoreException;
    
    // Operacion que borra el item y los ficheros asociados
    void deleteAmendmentDocumentAndAttachments(NumberBean numberBean) throws SssCoreException;
    
    // Operacion que borra el item
    void deleteAmendmentDocument(NumberBean numberBean) throws SssCoreException;
    
    // IAuthorizedService 
    AuthorizedBean createAuthorized(AuthorizedBean authorized) throws SssCoreException;
    void updateAuthorized(AuthorizedBean authorized) throws SssCoreException;
    /**
     * The NumberBean parameter is named id here and numberBean in IAuthorizedService; only the
     * type matters for the signatures to match.
     */
    AuthorizedBean getAuthorized(NumberBean id) throws SssCoreException;
    void deleteAuthorized(AuthorizedBean authorized) throws SssCoreException;
    AuthorizedBean getApplicant(NumberBean id) throws SssCoreException;
    
    // IAttachmentService 
    AttachmentBean createAttachment(AttachmentBean attachment) throws SssCoreException;
    void deleteAttachment(AttachmentBean attachment) throws SssCoreException;
    /**
     * Returns an Attachment data object found by an AttachmentSearch, not an AttachmentBean.
     */
    Attachment getAttachment(AttachmentSearch search) throws SssCoreException;
    
    // IFolderService 
    FolderBean createFolder(FolderBean folder) throws SssCoreException;
    FolderBean getFolder(NumberBean id) throws SssCoreException;
    FolderBean getFolderFull(NumberBean id) throws SssCoreException;
    void updateFolder(FolderBean folder) throws SssCoreException;
    /**
     * Returns one ListaPeriodoSubsanacionBean wrapper for the folder search.
     */
    ListaPeriodoSubsanacionBean getFolderList(FolderSearchBean search) throws SssCoreException;
    List<Procedure> getProcedureListFromUser(User user, BaseBean base) throws SssCoreException;
    /**
     * Takes a ParamImportExcel and returns a ResultImportExcel, as in IFolderService.
     */
    ResultImportExcel importExcel(ParamImportExcel excel)throws SssCoreException;
    
    
    // IAmendmentPeriodService: Periodos de Subsanación
    AmendmentPeriodBean createAmendmentPeriod(AmendmentPeriodBean amendmentPeriod) throws SssCoreException;
    AmendmentPeriodBean getAmendmentPeriod(NumberBean bean)throws SssCoreException;
    void updateAmendmentPeriod(AmendmentPeriodBean amendmentPeriod)throws SssCoreException;
    void deleteAmendmentPeriod(AmendmentPeriodBean amendmentPeriod)throws SssCoreException;
    /**
     * Takes the calling User with the search criteria and returns a ListaSubsanacionesBean,
     * matching IAmendmentPeriodService.
     */
    ListaSubsanacionesBean getAmendmentPeriodList(AmendmentPeriodSearchBean bean, User user)throws SssCoreException; 
    
}
