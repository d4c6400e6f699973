package es.ralranor.sss.core.integration.bent;

import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.dao.IVoluntaryContributionDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase de tipo Runnable usada para enviar un asiento a Bent de forma asincrona y no bloquear
 * la ejecución de la llamda de la WS. La clase realiza el envío del asiento a bent y posteriormente
 * actualiza el id de Bent en la aportación.
 */
public class VoluntaryContributionBentThread implements Runnable {
	/** Logger de la clase. */
    private static final Logger LOG = Logger.getLogger(VoluntaryContributionBentThread.class);
    /** Lista de ficheros adjuntos en la solicitud . */
    private List<ProcAttachmentBean> files;
    /** DAO de acceso a los ficheros adjuntos. */
    private IProcAttachmentDao procAttachmentDao;
    /** Entity. */
    private VoluntaryContributionBean voluntaryContributionBean;
    /** DAO de acceso a las aportaciones voluntarias. Usado para actualizar el id de Bent en la aportación. */
    private IVoluntaryContributionDao voluntaryContributionDao;
    
    /**
     * Constructor de la clase.
     * 
     * @param files Ficheros de la solicitud.
     * @param procAttachmentDao DAO de procAttachment.
     * @param voluntaryContributionBean Aportación a enviar.
     * @param voluntaryContributionDao DAO de la aportación.
     */
    public VoluntaryContributionBentThread(final List<ProcAttachmentBean> files, 
            final IProcAttachmentDao procAttachmentDao,
            final VoluntaryContributionBean voluntaryContributionBean,
            final IVoluntaryContributionDao voluntaryContributionDao) {
        // All arguments are kept by reference and used only when run executes on the other thread.
        this.files = files;
        this.procAttachmentDao = procAttachmentDao;
        this.voluntaryContributionBean = voluntaryContributionBean;
        this.voluntaryContributionDao = voluntaryContributionDao;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        LOG.trace("Begin BentThread.run()");
        Long bentIssueId = null;
        try {
            LOG.debug("Se va a enviar a bent");
            // The first CSV sent is the contribution's document CSV, followed by one per file in
            // this list, in list order.
            bentIssueId = BentUtils.createIssue(this.voluntaryContributionBean, this.files);
            LOG.debug("Envío a Bent realizado");
            LOG.debug("ID en BENT: " + bentIssueId);
            // The bean handed to the constructor is updated in place, so the caller sees the Bent
            // id even if the merge below fails.
            voluntaryContributionBean.setBentId(bentIssueId);
            LOG.debug("Se va a guardar la aportación");
            // VoluntaryContributionDaoImpl.merge also sets updateDate to now. Registering in Bent
            // therefore moves the contribution to the top of findByUser's newest-first order.
            final VoluntaryContributionBean voluntaryContributionBeanReturn = 
                    voluntaryContributionDao.merge(voluntaryContributionBean);
            LOG.debug("Aportación guardada");
            LOG.debug("Registrada en Bent la aportación: " + voluntaryContributionBeanReturn.getTitle());
            LOG.trace("End BentThread.run()");
        } catch (SssCoreException e) {
            LOG.error("Error al enviar la aportación voluntaria a Bent", e);
        }
    }

	public List<ProcAttachmentBean> getFiles() {
		return files;
	}

	public void setFiles(List<ProcAttachmentBean> files) {
		this.files = files;
	}

	public IProcAttachmentDao getProcAttachmentDao() {
		return procAttachmentDao;
	}

	public void setProcAttachmentDao(IProcAttachmentDao procAttachmentDao) {
		this.procAttachmentDao = procAttachmentDao;
	}

	public VoluntaryContributionBean getVoluntaryContributionBean() {
		return voluntaryContributionBean;
	}

	public void setVoluntaryContributionBean(
			VoluntaryContributionBean voluntaryContributionBean) {
		this.voluntaryContributionBean = voluntaryContributionBean;
	}

	public IVoluntaryContributionDao getVoluntaryContributionDao() {
		return voluntaryContributionDao;
	}

	public void setVoluntaryContributionDao(
			IVoluntaryContributionDao voluntaryContributionDao) {
		this.voluntaryContributionDao = voluntaryContributionDao;
	}
        
    
}
