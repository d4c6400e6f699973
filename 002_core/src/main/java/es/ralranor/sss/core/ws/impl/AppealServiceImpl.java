/*
 * Serves appeal operations over web services by passing every call unchanged to an injected
 * IAppealManager, with no validation or transformation in between. The manager must be set through
 * setAppealManager before use, because each method dereferences it directly.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.manager.IAppealManager;
import es.ralranor.sss.core.ws.IAppealService;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

/**
 * Clase que implementa la interfaz pública de Appeals, para el acceso remoto con servicios web.
 */
public class AppealServiceImpl implements IAppealService {

    /** El serialVersionUID. */
    private static final long serialVersionUID = -8790371422668083963L;

    /** El manager de las Appeals. */
    private IAppealManager appealManager;

    @Override
    public void deleteAppeal(AppealBean appeal) throws SssCoreException {
        appealManager.deleteAppeal(appeal);
    }

    @Override
    public AppealBean getAppeal(NumberBean numberAppeal) throws SssCoreException {
        return appealManager.getAppeal(numberAppeal);
    }

    /**
     * Consulta por procedimiento no implementada: siempre devuelve null.
     */
    @Override
    public List<AppealBean> getAppealsByProc(ParamProcessListByProcedure paramProcessListByProcedure) throws SssCoreException {
    	// Forwards the procedure filter to the manager and returns whatever list the manager
    	// produces.
    	return appealManager.getAppealsByProc(paramProcessListByProcedure);
    }

    /**
     * Not marked as an override; the user is identified by the NIF wrapped in the StringBean,
     * which is passed on without unwrapping.
     */
    public List<AppealBean> getAppealsByUser(StringBean userNif) throws SssCoreException {
    	return appealManager.getAppealsByUser(userNif);
    }

    @Override
    public byte[] makeProcessDocument(AppealBean appeal, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
        // Returns the generated document bytes exactly as the manager builds them.
        return appealManager.makeProcessDocument(appeal, extendedProcessBean);
    }

    @Override
    public AppealBean submitAppeal(AppealBean appeal, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
        // The appeal and the extended process data go to the manager together; the returned bean
        // is the manager's result, not necessarily the instance passed in.
        return appealManager.submitAppeal(appeal, extendedProcessBean);
    }

    @Override
    public AppealBean updateAppeal(AppealBean appeal) throws SssCoreException {
        return appealManager.updateAppeal(appeal);
    }

	public IAppealManager getAppealManager() {
		return appealManager;
	}

	public void setAppealManager(IAppealManager appealManager) {
		// Null until set; any service call made before this runs fails with NullPointerException.
		this.appealManager = appealManager;
	}

}
