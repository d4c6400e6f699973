package es.ralranor.sss.core.integration.bent;

import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.dao.IAppealDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase de tipo Runnable usada para enviar un asiento a Bent de forma asincrona y no bloquear
 * la ejecución de la llamda de la WS. La clase realiza el envío del asiento a bent y posteriormente
 * actualiza el id de Bent en el recurso.
 */
public class AppealBentThread implements Runnable {
	/** Logger de la clase. */
    private static final Logger LOG = Logger.getLogger(AppealBentThread.class);
    /** Lista de ficheros adjuntos en la solicitud . */
    private List<ProcAttachmentBean> files;
    /** DAO de acceso a los recursos. Usado para actualizar el id de Bent en el recurso. */
    private IAppealDao appealDao;
    /** Objeto del tipo recurso. */
    private AppealBean appeal;
    
    /**
     * Constructor de la clase.
     * 
     * @param files Ficheros de la solicitud.
     * @param appealBeanIN
     * 		Recurso a enviar por Bent.
     * @param dao 
     * 		DAO de los recursos.
     */
    public AppealBentThread(final List<ProcAttachmentBean> files, 
    		final AppealBean appealBeanIN,
            final IAppealDao dao) {
        // The files and bean are kept as references and are read only when run executes on the
        // other thread.
        this.files = files;
        appeal = appealBeanIN;
        this.appealDao = dao;
    }

	@Override
    public final void run() {
        LOG.trace("Begin BentThread.run()");
        Long bentIssueId = null;
        
        try {
            LOG.debug("Se va a enviar a bent");
            // The Bent id is saved only after createIssue succeeds. A merge failure leaves the
            // issue in Bent unrecorded and is only logged.
            bentIssueId = BentUtils.createIssue(appeal, this.files);
            LOG.debug("Envío a Bent realizado");
            LOG.debug("ID en BENT: " + bentIssueId);
            appeal.setBentId(bentIssueId);
            LOG.debug("Se va a guardar el recurso");
            AppealBean appealBean = appealDao.merge(appeal);
            LOG.debug("Registrado en Bent recurso: " + appealBean.getTitle());
        } catch (SssCoreException e) {
            LOG.error("Error al enviar el recurso a Bent", e);
        }
        // Unlike the sibling threads, this trace is written on both success and failure.
        LOG.trace("End BentThread.run()");
    }

	public List<ProcAttachmentBean> getFiles() {
		return files;
	}

	public void setFiles(List<ProcAttachmentBean> files) {
		this.files = files;
	}

	public IAppealDao getAppealDao() {
		return appealDao;
	}

	public void setAppealDao(IAppealDao appealDao) {
		this.appealDao = appealDao;
	}

	public AppealBean getAppeal() {
		return appeal;
	}

	public void setAppeal(AppealBean appeal) {
		this.appeal = appeal;
	}
}
