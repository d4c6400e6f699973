/*
 * Publishes consent-manifestation operations as a web service by forwarding each call, with its
 * arguments unchanged, to an IConsentManifestationManager injected through
 * setIConsentManifestationManager. No step here validates or reshapes data before or after the
 * manager call. The manager must be set before any call, since every method dereferences the
 * field.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.manager.IConsentManifestationManager;
import es.ralranor.sss.core.ws.IConsentManifestationService;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

public class ConsentManifestationServiceImpl implements IConsentManifestationService {

	/** El serialVersionUID. */
	private static final long serialVersionUID = 6903266087100669451L;

	/**
	 * Holds the only collaborator; it stays null until the setter runs.
	 */
	private IConsentManifestationManager iConsentManifestationManager;

	@Override
	public ConsentManifestationBean createConsentManifestation(ConsentManifestationBean consentManifestationBean) throws SssCoreException {
		return iConsentManifestationManager.createConsentManifestation(consentManifestationBean);
	}

	@Override
	public void deleteConsentManifestation(ConsentManifestationBean consentManifestationBean) throws SssCoreException {
		// Nothing is returned, so a caller learns of a failure only through a thrown exception.
		iConsentManifestationManager.deleteConsentManifestation(consentManifestationBean);

	}

	@Override
	public ConsentManifestationBean getConsentManifestation(NumberBean idConsentManifestation) throws SssCoreException {
		return iConsentManifestationManager.getConsentManifestation(idConsentManifestation);
	}

	@Override
	public List<ConsentManifestationBean> getConsentManifestationsByProc(ParamProcessListByProcedure paramProcessListByProcedure) throws SssCoreException {
		return iConsentManifestationManager.getConsentManifestationsByProc(paramProcessListByProcedure);
	}

	@Override
	public List<ConsentManifestationBean> getConsentManifestationsByUser(StringBean userNif) throws SssCoreException {
		// Manifestations are selected by the NIF carried in the StringBean, which is passed along
		// without unwrapping.
		return iConsentManifestationManager.getConsentManifestationsByUser(userNif);
	}

	@Override
	public List<ConsentBean> getConsentsByProc(ParamProcedure paramProcedure) throws SssCoreException {
		// Unlike the other listings, this returns ConsentBean items rather than manifestations,
		// and it filters by a ParamProcedure instead of a ParamProcessListByProcedure.
		return iConsentManifestationManager.getConsentsByProc(paramProcedure);
	}

	@Override
	public byte[] makeProcessDocument(ConsentManifestationBean consentManifestationBean, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		// The interface method makeProcessDocument maps onto the manager's
		// makeConsentManifestationDocument; the byte array comes back untouched.
		return iConsentManifestationManager.makeConsentManifestationDocument(consentManifestationBean, extendedProcessBean);
	}

	@Override
	public ConsentManifestationBean submitConsentManifestation(ConsentManifestationBean consentManifestationBean, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		// Submission needs the extended process data as well as the manifestation; both are
		// forwarded together.
		return iConsentManifestationManager.submitConsentManifestation(consentManifestationBean, extendedProcessBean);
	}

	@Override
	public ConsentManifestationBean updateConsentManifestation(ConsentManifestationBean consentManifestationBean) throws SssCoreException {
		return iConsentManifestationManager.updateConsentManifestation(consentManifestationBean);
	}

	public IConsentManifestationManager getIConsentManifestationManager() {
		return iConsentManifestationManager;
	}

	public void setIConsentManifestationManager(IConsentManifestationManager iConsentManifestationManager) {
		this.iConsentManifestationManager = iConsentManifestationManager;
	}

}
