/*
 * Runs input checks from Validation on each submission request and then hands the request to the
 * contribution manager, returning the manager's result. Identifier requests arrive as NumberBean
 * wrappers; after validateNumberBean has seen one, only its getIdParametro() value reaches the
 * manager. The manager is supplied through setiSubmissionManager and must be set before any
 * operation runs.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.util.validation.Validation;
import es.ralranor.sss.core.ws.ISubmissionService;
import es.ralranor.sss.core.ws.error.SssCoreException;

/*
 * Contiene la lógica de la webservice
 * relativa a operaciones sobre
 * aportaciones.
 *
 */
public final class SubmissionServiceImpl implements ISubmissionService {
	private static final long serialVersionUID = -6291762166961070755L;	
	/**
	 * The only collaborator; every operation ends in exactly one call to it.
	 */
	private IAportacionManager iSubmissionManager;
	
	public IAportacionManager getiSubmissionManager() {
		return iSubmissionManager;
	}	
	public void setiSubmissionManager(IAportacionManager iSubmissionManager) {
		this.iSubmissionManager = iSubmissionManager;
	}

	@Override
	public SubmissionBean createSubmission(SubmissionBean aportacion) throws SssCoreException {
		// Create and update are checked by separate validators, validateCreateAportacion here and
		// validateUpdateAportacion in updateSubmission.
		Validation.validateCreateAportacion(aportacion);
		return iSubmissionManager.createAportacion(aportacion);
	}	

	@Override
	public SubmissionBean getSubmission(NumberBean id) throws SssCoreException {
		Validation.validateNumberBean(id);
		// The wrapper goes through validation first, and getIdParametro() is read only after that
		// call returns.
		return iSubmissionManager.getAportacion(id.getIdParametro());
	}
	
	@Override
	public SubmissionBean getSubmissionLazy(NumberBean id)
			throws SssCoreException {
		Validation.validateNumberBean(id);
		return iSubmissionManager.getAportacionLazy(id.getIdParametro());
	}	

	@Override
	public void updateSubmission(SubmissionBean submission) throws SssCoreException {
		Validation.validateUpdateAportacion(submission);
		iSubmissionManager.updateAportacion(submission);
	}

	@Override
	public SubmissionBean submitAmendment(SubmissionBean sub, User usuario) throws SssCoreException {
		// The user is checked before the submission bean, and both checks run before
		// firmayRegistra is called.
		Validation.validateUser(usuario);
		Validation.validatefirmayRegistraAportacion(sub);
		return iSubmissionManager.firmayRegistra(sub, usuario);
	}

	@Override
	public SubmissionBean createAmendmentDocument(NumberBean idAportacion, User usuario) throws SssCoreException{
		Validation.validateUser(usuario);
		Validation.validateNumberBean(idAportacion);
		// Only the numeric id is passed on, together with the user that has already been checked.
		return iSubmissionManager.remitirSubsanacion(idAportacion.getIdParametro(), usuario);
	}

	@Override
	public void deleteAmendmentDocumentAndAttachments(NumberBean idAportacion)
			throws SssCoreException {
		Validation.validateNumberBean(idAportacion);
		iSubmissionManager.eliminarDocumentos(idAportacion.getIdParametro());
	}
	
	@Override
	public void deleteAmendmentDocument(NumberBean idAportacion)
			throws SssCoreException {
		Validation.validateNumberBean(idAportacion);
		iSubmissionManager.eliminarDocSubsanacion(idAportacion.getIdParametro());
	}
}
