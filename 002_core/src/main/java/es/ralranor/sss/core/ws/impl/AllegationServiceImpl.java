package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.manager.IAllegationManager;
import es.ralranor.sss.core.ws.IAllegationService;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

/**
 * Clase que implementa la interfaz pública de Alegaciones, para el acceso remoto con servicios web.
 */
public class AllegationServiceImpl implements IAllegationService {

    /** El serialVersionUID. */
    private static final long serialVersionUID = -185122181997862154L;

    /** El manager de las Allegations. */
    private IAllegationManager iAllegationManager;

    /**
     * Passes the bean straight to the manager with no validation here, unlike the amendment-period
     * and attachment services. Every check on the bean is therefore the manager's job.
     */
    @Override
    public AllegationBean createAllegation(AllegationBean allegationBean) throws SssCoreException {
        return iAllegationManager.createAllegation(allegationBean);
    }

    @Override
    public void deleteAllegation(AllegationBean allegationBean) throws SssCoreException {
        iAllegationManager.deleteAllegation(allegationBean);
    }

    @Override
	public AllegationBean getAllegation(NumberBean idAllegation) throws SssCoreException {
		return iAllegationManager.getAllegation(idAllegation);
	}

    @Override
    public AllegationBean getAllegationLazy(NumberBean idAllegation) throws SssCoreException {
        return iAllegationManager.getAllegationLazy(idAllegation);
    }

    /**
     * Lista las alegaciones realizadas por un usuario concreto.
     *
     * @param userNif
     *            El DNI/NIF/NIE del usuario al que pertenecen las alegaciones.
     * @return el listado de las alegaciones del usuario.
     * @throws SssCoreException
     *             si se produce un error al obtener las alegaciones.
     */
    public List<AllegationBean> getAllegationsByUser(StringBean userNif) throws SssCoreException {
    	// The NumberBean and StringBean wrappers in this class are passed through unopened, so a
    	// null argument reaches the manager as it is.
    	return iAllegationManager.getAllegationsByUser(userNif);
    }

    @Override
    public byte[] makeProcessDocument(AllegationBean allegationBean, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
        // The interface name is makeProcessDocument, but the call goes to the manager's
        // makeAllegationDocument.
        return iAllegationManager.makeAllegationDocument(allegationBean, extendedProcessBean);
    }

    @Override
	public AllegationBean submitAllegation(AllegationBean allegation, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		return iAllegationManager.submitAllegation(allegation, extendedProcessBean);
	}

    @Override
	public AllegationBean updateAllegation(AllegationBean allegationBean) throws SssCoreException {
    	return iAllegationManager.updateAllegation(allegationBean);
	}

	@Override
	public List<AllegationBean> getAllegationsByProc(ParamProcessListByProcedure paramProcessListByProcedure) throws SssCoreException {
		return iAllegationManager.getAllegationsByProc(paramProcessListByProcedure);
	}

    public IAllegationManager getiAllegationManager() {
        return iAllegationManager;
    }

    /**
     * Every method dereferences this manager, so it must be injected before the first call or that
     * call fails with a NullPointerException.
     */
    public void setiAllegationManager(IAllegationManager iAllegationManager) {
        this.iAllegationManager = iAllegationManager;
    }

}
