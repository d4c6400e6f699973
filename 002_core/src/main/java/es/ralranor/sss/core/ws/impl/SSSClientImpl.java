/*
 * Serves as the single client facade of the SSS web services. Each interface method passes its
 * arguments unchanged to one of five service objects, then returns that service's result or lets
 * its SssCoreException propagate. Submission, authorized, attachment, folder and amendment-period
 * operations each go to their own service field. The class holds no other state and builds none of
 * its collaborators; they arrive through the setters, so each service must be set before its first
 * call, or that call fails with a NullPointerException.
 */
package es.ralranor.sss.core.ws.impl;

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
import es.ralranor.sss.core.ws.IAmendmentPeriodService;
import es.ralranor.sss.core.ws.IAttachmentService;
import es.ralranor.sss.core.ws.IAuthorizedService;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.ISubmissionService;
import es.ralranor.sss.core.ws.SSSClient;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

/*
 * Implementaci√≥n del cliente de las webservices
 * de la librer√≠a SSS.
 */
public final class SSSClientImpl implements SSSClient{
	
	private static final long serialVersionUID = 7675022875333367597L;
	
	/**
	 * Handles all submission calls: create, full and lazy reads, update, amendment submission, and
	 * creation and deletion of amendment documents.
	 */
	private ISubmissionService iSubmissionService;
	
	/**
	 * Handles create, read, update and delete of authorized beans, and also getApplicant, which
	 * takes an amendment period id rather than an authorized id.
	 */
	private IAuthorizedService iAuthorizedService;
	
	/**
	 * Handles attachment create, delete and lookup; the lookup returns an Attachment data object
	 * rather than an AttachmentBean.
	 */
	private IAttachmentService iAttachmentService;
	
	/**
	 * Handles folder reads and updates, the procedure list for a user and the Excel import, so it
	 * carries the widest mix of operations of the five services.
	 */
	private IFolderService iFolderService;
	
	/**
	 * Handles amendment periods: create, read, update, delete and the user-scoped search list.
	 */
	private IAmendmentPeriodService iAmendmentPeriodService;
	
	@Override
	public SubmissionBean createSubmission(SubmissionBean aportacion) throws SssCoreException {		
		return iSubmissionService.createSubmission(aportacion);
	}
	
	@Override
	public void deleteAmendmentDocument(NumberBean idAportacion)
			throws SssCoreException {
		// This method and deleteAmendmentDocumentAndAttachments take the same id and differ only
		// in the service method they reach; what gets removed is decided in that service.
		iSubmissionService.deleteAmendmentDocument(idAportacion);
	}
	
	@Override
	public void deleteAmendmentDocumentAndAttachments(NumberBean idAportacion)
			throws SssCoreException {
		iSubmissionService.deleteAmendmentDocumentAndAttachments(idAportacion);
	}

	@Override
	public SubmissionBean submitAmendment(SubmissionBean aportacion, User user)
			throws SssCoreException {		
		return iSubmissionService.submitAmendment(aportacion, user);
	}

	@Override
	public SubmissionBean getSubmission(NumberBean aportacion)
			throws SssCoreException {
		// getSubmission and getSubmissionLazy take the same id and differ only in which service
		// method answers; the choice of how much is loaded lies there.
		return iSubmissionService.getSubmission(aportacion);
	}
	
	@Override
	public SubmissionBean getSubmissionLazy(NumberBean aportacion)
			throws SssCoreException {
		return iSubmissionService.getSubmissionLazy(aportacion);
	}
	
	@Override
	public SubmissionBean createAmendmentDocument(NumberBean idAportacion, User user)
			throws SssCoreException {		
		return iSubmissionService.createAmendmentDocument(idAportacion, user);
	}
	
	@Override
	public void updateSubmission(SubmissionBean aportacion)
			throws SssCoreException {
		iSubmissionService.updateSubmission(aportacion);
	}
	
	@Override
	public AuthorizedBean createAuthorized(AuthorizedBean autorizado)
			throws SssCoreException {		
		return iAuthorizedService.createAuthorized(autorizado);
	}
	
	@Override
	public AttachmentBean createAttachment(AttachmentBean attachmentBean)
			throws SssCoreException{
		return iAttachmentService.createAttachment(attachmentBean);
	}
	
	@Override
	public FolderBean createFolder(FolderBean folderBean)
			throws SssCoreException{
		return iFolderService.createFolder(folderBean);
	}
	
	@Override
	public AmendmentPeriodBean createAmendmentPeriod(
			AmendmentPeriodBean amendmentPeriod) throws SssCoreException {
		return iAmendmentPeriodService.createAmendmentPeriod(amendmentPeriod);
	}
	
	@Override
	public void deleteAuthorized(AuthorizedBean autorizado)
			throws SssCoreException {
		iAuthorizedService.deleteAuthorized(autorizado);
	}
	
	@Override
	public void deleteAttachment(AttachmentBean attachmentBean) throws SssCoreException {
		iAttachmentService.deleteAttachment(attachmentBean);
	}
	
	@Override
	public void deleteAmendmentPeriod(AmendmentPeriodBean amendmentPeriod)
			throws SssCoreException {
		iAmendmentPeriodService.deleteAmendmentPeriod(amendmentPeriod);
	}

	@Override
	public AuthorizedBean getAuthorized(NumberBean idAutorizado)
			throws SssCoreException {
		return iAuthorizedService.getAuthorized(idAutorizado);
	}
	
	@Override
	public Attachment getAttachment(AttachmentSearch attachmentSearch)
			throws SssCoreException {
		return iAttachmentService.getAttachment(attachmentSearch);
	}
	
	@Override
	public AuthorizedBean getApplicant(NumberBean idPeriodoSubsanacion)
			throws SssCoreException {
		// The argument is an amendment period id, so the applicant is found through the period,
		// not through an authorized record id.
		return iAuthorizedService.getApplicant(idPeriodoSubsanacion);
	}
	
	@Override
	public FolderBean getFolder(NumberBean id) throws SssCoreException {
		return iFolderService.getFolder(id); 
	}
	
	@Override
	public FolderBean getFolderFull(NumberBean id) throws SssCoreException {
		// Same id as getFolder; the full variant is answered by a separate service method.
		return iFolderService.getFolderFull(id); 
	}
	
	@Override
	public ListaPeriodoSubsanacionBean getFolderList(FolderSearchBean folderSearchBean) throws SssCoreException {
		// A folder search returns a ListaPeriodoSubsanacionBean, the type the folder service
		// declares, rather than a list of FolderBean.
		return iFolderService.getFolderList(folderSearchBean); 
	}
	
	@Override
	public List<Procedure> getProcedureListFromUser(User user, BaseBean base) throws SssCoreException {
		// The base bean travels with the user to the folder service, which builds the procedure
		// list.
		return iFolderService.getProcedureListFromUser(user, base); 
	}
	
	@Override
	public AmendmentPeriodBean getAmendmentPeriod(NumberBean amendmentPeriodId)
			throws SssCoreException {
		return iAmendmentPeriodService.getAmendmentPeriod(amendmentPeriodId);
	}

	@Override
	public ListaSubsanacionesBean getAmendmentPeriodList(
			AmendmentPeriodSearchBean amendmentPeriodSearchBean, User user)
			throws SssCoreException {
		// The user goes along with the search criteria, so the resulting list can depend on who
		// asks.
		return iAmendmentPeriodService.getAmendmentPeriodList(amendmentPeriodSearchBean, user);
	}
	
	@Override
	public void updateAuthorized(AuthorizedBean autorizado)
			throws SssCoreException {
		iAuthorizedService.updateAuthorized(autorizado);
	}
	
	@Override
	public void updateFolder(FolderBean folderBean)
			throws SssCoreException {
		iFolderService.updateFolder(folderBean);
	}
	
	@Override
	public void updateAmendmentPeriod(AmendmentPeriodBean amendmentPeriod)
			throws SssCoreException {
		iAmendmentPeriodService.updateAmendmentPeriod(amendmentPeriod);
	}
	
	@Override
	public ResultImportExcel importExcel(
			ParamImportExcel paramImportExcel) throws SssCoreException {
		// The Excel import is routed to the folder service, not to a service of its own.
		return iFolderService.importExcel(paramImportExcel);
	}
	
	public ISubmissionService getiSubmissionService() {
		return iSubmissionService;
	}
	
	/**
	 * Accessors keep the field's leading i (getiSubmissionService, setiSubmissionService);
	 * renaming them changes the bean property name that callers use.
	 */
	public void setiSubmissionService(ISubmissionService iAportacionService) {
		this.iSubmissionService = iAportacionService;
	}
	
	public IAuthorizedService getiAuthorizedService() {
		return iAuthorizedService;
	}
	public void setiAuthorizedService(IAuthorizedService iAutorizado) {
		this.iAuthorizedService = iAutorizado;
	}

	public IAttachmentService getiAttachmentService() {
		return iAttachmentService;
	}
	
	public void setiAttachmentService(IAttachmentService iAttachment) {
		this.iAttachmentService = iAttachment;
	}

	public IFolderService getiFolderService() {
		return iFolderService;
	}
	
	public void setiFolderService(IFolderService iFolderService) {
		this.iFolderService = iFolderService;
	}
	
	public IAmendmentPeriodService getiAmendmentPeriodService() {
		return iAmendmentPeriodService;
	}
	
	public void setiAmendmentPeriodService(
			IAmendmentPeriodService iAmendmentPeriodService) {
		this.iAmendmentPeriodService = iAmendmentPeriodService;
	}
}
