/*
 * Exposes voluntary-contribution operations as a web-service layer that passes each argument
 * unchanged to the voluntary-contribution manager and returns its result. Unlike the submission
 * service, nothing here validates input or unwraps NumberBean and StringBean values, so the
 * manager receives exactly what the caller sent. The manager comes from
 * setiVoluntaryContributionManager, which must be called before any operation. The class is not
 * declared final, unlike the other two.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.manager.IVoluntaryContributionManager;
import es.ralranor.sss.core.ws.IVoluntaryContributionService;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

/**
 * Contiene la lógica de las operaciones 
 * de la webservice sobre aportaciones
 * voluntarias.
 *
 */
public class VoluntaryContributionServiceImpl implements 
	IVoluntaryContributionService {
	
	private static final long serialVersionUID = 2434755189768183920L;
	
	/**
	 * The sole collaborator; it stays null until the setter runs.
	 */
	private IVoluntaryContributionManager iVoluntaryContributionManager;

	@Override
	public VoluntaryContributionBean createVoluntaryContribution(
			VoluntaryContributionBean voluntaryContribution)
			throws SssCoreException {
		return iVoluntaryContributionManager.createVoluntaryContribution(voluntaryContribution);
	}

	@Override
	public void deleteVoluntaryContribution(
			VoluntaryContributionBean voluntaryContribution)
			throws SssCoreException {
		iVoluntaryContributionManager.deleteVoluntaryContribution(voluntaryContribution);
	}

	@Override
	public VoluntaryContributionBean getVoluntaryContribution(
			NumberBean idVoluntaryContribution) throws SssCoreException {
		// The NumberBean is passed whole, not reduced to its id as the submission service does.
		return iVoluntaryContributionManager.getVoluntaryContribution(idVoluntaryContribution);
	}

	@Override
	public VoluntaryContributionBean getVoluntaryContributionLazy(
			NumberBean idVoluntaryContribution) throws SssCoreException {
		return iVoluntaryContributionManager.getVoluntaryContributionLazy(idVoluntaryContribution);
	}
	
	
	@Override
	public List<VoluntaryContributionBean> getVoluntaryContributionsByUser(
			StringBean userNif) throws SssCoreException {
		// Looks up contributions by the user's NIF wrapped in a StringBean; the list comes back
		// exactly as the manager builds it.
		return iVoluntaryContributionManager.getVoluntaryContributionsByUser(userNif);
	}
	
	@Override
	public byte[] makeProcessDocument(VoluntaryContributionBean voluntaryContribution, ExtendedProcessBean extendedProcess) 
			throws SssCoreException {
		// Returns the document bytes that the manager produces from the contribution and the
		// extended process; this class neither inspects nor copies them.
		return iVoluntaryContributionManager.makeProcessDocument(voluntaryContribution, extendedProcess);
	}
	
	@Override
	public VoluntaryContributionBean submitVoluntaryContribution(
			VoluntaryContributionBean voluntaryContribution,
			ExtendedProcessBean extendedProcess) 
					throws SssCoreException {
		// Takes the same two inputs as makeProcessDocument but returns the resulting contribution
		// bean instead of bytes.
		return iVoluntaryContributionManager.submitVoluntaryContribution(voluntaryContribution, extendedProcess);
	}
	
	@Override
	public VoluntaryContributionBean updateVoluntaryContribution(
			VoluntaryContributionBean voluntaryContribution)
			throws SssCoreException {
		// Update returns the resulting bean, whereas updateSubmission in the submission service
		// returns nothing.
		return iVoluntaryContributionManager.updateVoluntaryContribution(voluntaryContribution);
	}

	@Override
	public List<VoluntaryContributionBean> getVoluntaryContributionsByProc(
			ParamProcessListByProcedure paramProcedure)
					throws SssCoreException {
		// Lists contributions for the procedure described by ParamProcessListByProcedure, passing
		// the parameter object on as received.
		return iVoluntaryContributionManager.getVoluntaryContributionsByProc(paramProcedure);
	}
	
	public void setiVoluntaryContributionManager(
			IVoluntaryContributionManager iVoluntaryContributionManager) {
		this.iVoluntaryContributionManager = iVoluntaryContributionManager;
	}
	public IVoluntaryContributionManager getiVoluntaryContributionManager() {
		return iVoluntaryContributionManager;
	}
}
