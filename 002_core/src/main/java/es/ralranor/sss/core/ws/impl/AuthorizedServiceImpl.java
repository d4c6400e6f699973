package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.manager.IAutorizadoManager;
import es.ralranor.sss.core.util.validation.Validation;
import es.ralranor.sss.core.ws.IAuthorizedService;
import es.ralranor.sss.core.ws.error.SssCoreException;

/**
 * Implementación de la interface de Servicios Web IAuthorizedService.
 */

public class AuthorizedServiceImpl implements IAuthorizedService {

	/** El serialVersionUID. */
	private static final long serialVersionUID = -3237755424098818439L;
	/** El manager para los objetos Authorized. */
	private IAutorizadoManager iAuthorizedManager;

	/**
	 * Obtiene el manager de Authorized.
	 *
	 * @return el manager de Authorized.
	 */
	public IAutorizadoManager getiAuthorizedManager() {
		return iAuthorizedManager;
	}

	/**
	 * Establece el manager de Authorized.
	 *
	 * @param iAuthorizedManager
	 *            el nuevo manager de Authorized.
	 */
	public void setiAuthorizedManager(IAutorizadoManager iAuthorizedManager) {
		this.iAuthorizedManager = iAuthorizedManager;
	}


	@Override
	public final AuthorizedBean createAuthorized(final AuthorizedBean authorized) throws SssCoreException {
		Validation.validateAutorizado(authorized);
		return iAuthorizedManager.createAutorizado(authorized);
	}

	@Override
	public final void updateAuthorized(final AuthorizedBean authorized) throws SssCoreException {
		// Update reuses the create validator, so an update has to satisfy the same rules as a
		// create.
		Validation.validateAutorizado(authorized);
		iAuthorizedManager.updateAutorizado(authorized);
	}

	@Override
	public final AuthorizedBean getAuthorized(final NumberBean idAuthorized) throws SssCoreException {
		// The id is unwrapped with no null check. A null NumberBean throws a NullPointerException
		// here, before the manager is reached.
		return iAuthorizedManager.getAutorizado(idAuthorized.getIdParametro());
	}

	@Override
	public final void deleteAuthorized(final AuthorizedBean authorized) throws SssCoreException {
		// Delete is not validated, unlike create and update.
		iAuthorizedManager.deleteAutorizado(authorized);
	}

	@Override
	public final AuthorizedBean getApplicant(final NumberBean idAmendmentPeriod) throws SssCoreException {
		// The argument is an amendment-period id, not an authorized id. Its bare value is passed
		// to getInteresado.
		return iAuthorizedManager.getInteresado(idAmendmentPeriod.getIdParametro());
	}

}
