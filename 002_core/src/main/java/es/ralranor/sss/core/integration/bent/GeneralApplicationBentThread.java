package es.ralranor.sss.core.integration.bent;

import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.dao.IGeneralApplicationDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase de tipo Runnable usada para enviar un asiento a Bent de forma asincrona y no bloquear
 * la ejecución de la llamda de la WS. La clase realiza el envío del asiento a bent y posteriormente
 * actualiza el id de Bent en la Solicitud General.
 */
public class GeneralApplicationBentThread implements Runnable {
	/** Logger de la clase. */
    private static final Logger LOG = Logger.getLogger(GeneralApplicationBentThread.class);
    /** Lista de ficheros adjuntos en la solicitud . */
    private List<ProcAttachmentBean> files;
    /** Entity. */
    private GeneralApplicationBean generalApplication;
    /** DAO de acceso a las Solicitudes Generales. Usado para actualizar el id de Bent en la Solicitud General. */
    private IGeneralApplicationDao generalApplicationDao;
    
    /**
     * Constructor de la clase.
     * 
     * @param filesIn Ficheros de la Solicitud General.
     * @param generalApplicationBeanIn Solicitud General a enviar por Bent.
     * @param generalApplicationDaoIn DAO de las Solicitudes Generales.
     */
    public GeneralApplicationBentThread(final List<ProcAttachmentBean> filesIn, 
    		final GeneralApplicationBean generalApplicationBeanIn,
            final IGeneralApplicationDao generalApplicationDaoIn) {
        // References are kept as given, so any change to the list or bean before run executes
        // affects what is sent.
        this.files = filesIn;
        this.generalApplication = generalApplicationBeanIn;
        this.generalApplicationDao = generalApplicationDaoIn;
    }

    @Override
    public final void run() {
        LOG.trace("Begin BentThread.run()");
        Long bentIssueId = null;
        try {
            LOG.debug("Se va a enviar a bent");
            bentIssueId = BentUtils.createIssue(generalApplication, this.files);
            LOG.debug("Envío a Bent realizado");
            LOG.debug("ID en BENT: " + bentIssueId);
            // The id is set on the bean before merging, so it stays on this object even if the
            // merge fails.
            generalApplication.setBentId(bentIssueId);
            LOG.debug("Se va a guardar la aportación");
            // The field is replaced by the merged copy, so getGeneralApplication after a
            // successful run returns that copy. After a failed run it returns the original bean
            // carrying the Bent id.
            generalApplication = generalApplicationDao.merge(generalApplication);
            LOG.debug("Registrada en Bent la Solicitud General: " + generalApplication.getTitle());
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

	public GeneralApplicationBean getGeneralApplication() {
		return generalApplication;
	}

	public void setGeneralApplication(
			GeneralApplicationBean generalApplication) {
		this.generalApplication = generalApplication;
	}

	public IGeneralApplicationDao getGeneralApplicationDao() {
		return generalApplicationDao;
	}

	public void setGeneralApplicationDao(
			IGeneralApplicationDao generalApplicationDao) {
		this.generalApplicationDao = generalApplicationDao;
	}
    
}
