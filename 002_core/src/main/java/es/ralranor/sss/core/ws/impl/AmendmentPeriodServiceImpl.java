/*
 * Exposes create, read, update, delete and per-user listing of amendment periods as a web service.
 * Each call is forwarded to an ISubsanacionManager, which must be injected through the setter
 * before any call. Every operation except the getter and setter first runs a static Validation
 * check on its input and only then calls the manager, so a check that throws stops the call before
 * any manager work is done.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.manager.ISubsanacionManager;
import es.ralranor.sss.core.util.validation.Validation;
import es.ralranor.sss.core.ws.IAmendmentPeriodService;
import es.ralranor.sss.core.ws.error.SssCoreException;

/**
 * Implementación de la interface de Servicios Web IAmendmentPeriodService.
 */

public class AmendmentPeriodServiceImpl implements IAmendmentPeriodService {

	/** El serialVersionUID. */
	private static final long serialVersionUID = 7866001685774994081L;

	/** El manager para los objetos AmendmentPeriod. */
	private ISubsanacionManager iAmendmentPeriodManager;

	/**
	 * Obtiene el manager de AmendmentPeriod.
	 *
	 * @return el manager de AmendmentPeriod.
	 */
	public ISubsanacionManager getiAmendmentPeriodManager() {
		return iAmendmentPeriodManager;
	}

	/**
	 * Establece el manager de AmendmentPeriod.
	 *
	 * @param iAmendmentPeriodManager
	 *            el nuevo manager de AmendmentPeriod.
	 */
	public void setiAmendmentPeriodManager(ISubsanacionManager iAmendmentPeriodManager) {
		// Setter injection point; until it runs the field is null, and any call that gets past
		// validation then fails with NullPointerException at the manager call.
		this.iAmendmentPeriodManager = iAmendmentPeriodManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final AmendmentPeriodBean createAmendmentPeriod(final AmendmentPeriodBean amendmentPeriod) throws SssCoreException {
		Validation.validateCreateSubsanacion(amendmentPeriod);
		return iAmendmentPeriodManager.createSubsanacion(amendmentPeriod);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final AmendmentPeriodBean getAmendmentPeriod(final NumberBean amendmentPeriodId) throws SssCoreException {
		// Validation runs before the unwrap on the next line, so an id bean that fails the check
		// never reaches getIdParametro, and the manager receives the raw id rather than the
		// wrapper.
		Validation.validateNumberBean(amendmentPeriodId);
		return iAmendmentPeriodManager.getSubsanacion(amendmentPeriodId.getIdParametro());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void updateAmendmentPeriod(final AmendmentPeriodBean amendmentPeriod) throws SssCoreException {
		Validation.validateUpdateSubsanacion(amendmentPeriod);
		iAmendmentPeriodManager.updateSubsanacion(amendmentPeriod);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void deleteAmendmentPeriod(final AmendmentPeriodBean amendmentPeriod) throws SssCoreException {
		Validation.validateDeleteSubsanacion(amendmentPeriod);
		iAmendmentPeriodManager.deleteSubsanacion(amendmentPeriod);
	}

	/**
	 * Like the other operations here this one is final, so a subclass cannot skip the validation
	 * step by overriding it.
	 */
	@Override
	public final ListaSubsanacionesBean getAmendmentPeriodList(final AmendmentPeriodSearchBean amendmentPeriodSearch, final User user) throws SssCoreException {
		// Only the user is checked here; the search bean is handed to the manager exactly as
		// received.
		Validation.validateUser(user);
		return iAmendmentPeriodManager.getUserSubsanacionList(amendmentPeriodSearch, user);
	}
}
