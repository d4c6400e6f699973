/*
 * Manages authorized persons linked to a correction (subsanación) through the authorized-person
 * DAO. Create, update and delete first pass the bean to ValidationManager and then write through
 * the DAO. Delete marks the record with a withdrawal date and merges it, so the row is kept.
 * Lookups by id, by correction or by user go straight to the DAO.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.dao.IAutorizadoDao;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.manager.IAutorizadoManager;
import es.ralranor.sss.core.util.validation.ValidationManager;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.Calendar;
import java.util.Set;

/**
 * Implementación del gestor de peticiones con el AutorizadoDao
 *
 */
public class AutorizadoManagerImpl implements IAutorizadoManager {

	private static final long serialVersionUID = -3464449929972805890L;

	/**
	 * Dao de acceso a datos de persistencia
	 */
	private IAutorizadoDao iAutorizadoDao;

	/**
	 * Gestor de aportaciones
	 */
	private IAportacionManager iSubmissionManager;

	/**
	 * Servicio de metadatos y firma de documentos
	 */
	private transient IDocumentMetadataSignatureService documentumWS;


	public IAutorizadoDao getiAutorizadoDao() {
		return iAutorizadoDao;
	}

	public void setiAutorizadoDao(IAutorizadoDao iAutorizadoDao) {
		this.iAutorizadoDao = iAutorizadoDao;
	}

	public IAportacionManager getiSubmissionManager() {
		return iSubmissionManager;
	}

	public void setiSubmissionManager(IAportacionManager iSubmissionManager) {
		this.iSubmissionManager = iSubmissionManager;
	}

	public IDocumentMetadataSignatureService getDocumentumWS() {
		return documentumWS;
	}

	public void setDocumentumWS(IDocumentMetadataSignatureService documentumWS) {
		this.documentumWS = documentumWS;
	}


	@Override
	public final AuthorizedBean createAutorizado(AuthorizedBean autorizado)
			throws SssCoreException {

		// Before persisting, the validator receives the bean together with the authorized persons
		// already found for the same correction period and for the same correction, both queried
		// with the flag false.
		ValidationManager.validateCreateAutorizado(autorizado,
				iAutorizadoDao.getAutorizadoFromPeriodoSubsanacion(autorizado
						.getSubsanacion().getPeriodoSubsanacion()
						.getIdPeriodoSubsanacion(), false),
				iAutorizadoDao.getAutorizadoFromSubsanacion(autorizado
						.getSubsanacion().getIdSubsanacion(), false));

		Long id = iAutorizadoDao.persist(autorizado);

		// The id from persist is written back onto the same instance, which is what the caller
		// gets back.
		autorizado.setIdAutorizado(id);

		return autorizado;
	}

	@Override
	public final void updateAutorizado(AuthorizedBean autorizado)
			throws SssCoreException {

		ValidationManager.validateUpdateAutorizado(autorizado);

		iAutorizadoDao.merge(autorizado);

	}

	@Override
	public final AuthorizedBean getAutorizado(Long id) throws SssCoreException {

		return iAutorizadoDao.findById(id);
	}

	@Override
	public final void deleteAutorizado(AuthorizedBean autorizado)
			throws SssCoreException {
		// Lanzar excepciones de validacion antes de hacer nada
		ValidationManager.validateDeleteAutorizado(autorizado);

		// The withdrawal date is the current server time, and the record stays in storage with
		// that date set.
		autorizado.setFechaBaja(Calendar.getInstance().getTime());
		iAutorizadoDao.merge(autorizado);
	}


	@Override
	public final AuthorizedBean getInteresado(Long idSubsanacion)
			throws SssCoreException {
		AuthorizedBean autorizadoTemp = iAutorizadoDao
				.getInteresado(idSubsanacion);
		return autorizadoTemp;
	}
	
	@Override
	public final AuthorizedBean getInteresadoLazy(Long idSubsanacion)
			throws SssCoreException {
		AuthorizedBean autorizadoTemp = iAutorizadoDao
				.getInteresadoLazy(idSubsanacion);
		return autorizadoTemp;
	}

	@Override
	public final Set<AuthorizedBean> getMyUser(Long idSubsanacion, User user)
			throws SssCoreException {
		Set<AuthorizedBean> autorizadosTemp = iAutorizadoDao.getMyUser(
				idSubsanacion, user);
		return autorizadosTemp;
	}

}
