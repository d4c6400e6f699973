/*
 * Exposes general applications as a web service by forwarding each call, unchanged, to an
 * IGeneralApplicationManager set through setGeneralApplicationManager. There is no validation or
 * result shaping in this class. The manager field must be injected before the first call, because
 * each method dereferences it directly.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.manager.IGeneralApplicationManager;
import es.ralranor.sss.core.ws.IGeneralApplicationService;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

/**
 * Clase que implementa la interfaz pública de GeneralApplications, para el acceso remoto con servicios web.
 */
public class GeneralApplicationServiceImpl implements IGeneralApplicationService {

	private static final long serialVersionUID = -5463528092805413348L;

	/** El manager de las GeneralApplications. */
	private IGeneralApplicationManager generalApplicationManager;

	@Override
	public void deleteGeneralApplication(GeneralApplicationBean generalApplication) throws SssCoreException {
		// Deletion returns nothing; a failure surfaces only as an exception propagated from the
		// manager.
		generalApplicationManager.deleteGeneralApplication(generalApplication);
	}

	@Override
	public GeneralApplicationBean getGeneralApplication(NumberBean numberGeneralApplication) throws SssCoreException {
		// The whole NumberBean is passed on rather than its inner id, so unwrapping is left to the
		// manager.
		return generalApplicationManager.getGeneralApplication(numberGeneralApplication);
	}

	@Override
	public List<GeneralApplicationBean> getGeneralApplicationsByProc(ParamProcessListByProcedure paramProcessListByProcedure) throws SssCoreException {
		return generalApplicationManager.getGeneralApplicationsByProc(paramProcessListByProcedure);
	}

	@Override
	public List<GeneralApplicationBean> getGeneralApplicationsByUser(StringBean userNif) throws SssCoreException {
		// Applications are looked up by the NIF held in the StringBean.
		return generalApplicationManager.getGeneralApplicationsByUser(userNif);
	}

	@Override
	public byte[] makeProcessDocument(GeneralApplicationBean generalApplication, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		// Returns the document bytes produced by the manager untouched.
		return generalApplicationManager.makeProcessDocument(generalApplication, extendedProcessBean);
	}

	@Override
	public GeneralApplicationBean submitGeneralApplication(GeneralApplicationBean generalApplication, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		// Submission forwards the application together with the extended process data; the
		// returned bean is whatever the manager yields.
		return generalApplicationManager.submitGeneralApplication(generalApplication, extendedProcessBean);
	}

	@Override
	public GeneralApplicationBean updateGeneralApplication(GeneralApplicationBean generalApplication) throws SssCoreException {
		return generalApplicationManager.updateGeneralApplication(generalApplication);
	}

	public void setGeneralApplicationManager(IGeneralApplicationManager generalApplicationManager) {
		// Setter injection point; without it every service method throws NullPointerException.
		this.generalApplicationManager = generalApplicationManager;
	}

	public IGeneralApplicationManager getGeneralApplicationManager() {
		return generalApplicationManager;
	}

}
