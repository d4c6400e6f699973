package es.ralranor.sss.core.integration.bent;

import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.dao.IConsentManifestationDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase de tipo Runnable usada para enviar un asiento a Bent de forma asincrona y no bloquear
 * la ejecución de la llamda de la WS. La clase realiza el envío del asiento a bent y posteriormente
 * actualiza el id de Bent en la MdC.
 */
public class ConsentManifestationBentThread implements Runnable {
	/** Logger de la clase. */
    private static final Logger LOG = Logger.getLogger(ConsentManifestationBentThread.class);
    /** Objeto ConsentManifestationBean a actualizar el BentId. */
    private ConsentManifestationBean consentManifestation;
    /** DAO de acceso a las Manifestaciones de Consentimiento. Usado para actualizar el id de Bent en la MdC. */
    private IConsentManifestationDao consentManifestationDao;
    
    /**
     * Constructor de la clase.
     * 
     * @param consentManifestationIn MdC a enviar por Bent.
     * @param consentManifestationDaoIn DAO de las Manifestaciones de Consentimiento.
     */
    public ConsentManifestationBentThread(final ConsentManifestationBean consentManifestationIn,
            final IConsentManifestationDao consentManifestationDaoIn) {
    	// This is logged when the object is built, not when it runs.
    	LOG.trace("Creado el hilo ConsentManifestationBentThread");
        this.consentManifestation = consentManifestationIn;
        this.consentManifestationDao = consentManifestationDaoIn;
    }

    @Override
    public final void run() {
        LOG.trace("Begin BentThread.run()");
        Long bentIssueId = null;
        try {
            LOG.debug("Se va a enviar a bent");
            // No tiene ficheros asociados a la MdC
            List<ProcAttachmentBean> ficheros = new ArrayList<ProcAttachmentBean>(0); 
            // With an empty list, the CSV array sent to Bent holds only the manifestation's own
            // document CSV.
            bentIssueId = BentUtils.createIssue(consentManifestation, ficheros);
            LOG.debug("ID en BENT: " + bentIssueId);
            consentManifestation.setBentId(bentIssueId);
            LOG.trace("Se va a guardar la MdC");
            // The merge happens only after Bent returns an id. If it fails, the issue stays in
            // Bent without the id being stored, and only a log entry remains.
            ConsentManifestationBean consentManifestationReturn = consentManifestationDao.merge(consentManifestation);
            LOG.debug("Registrada en Bent la MdC: " + consentManifestationReturn.getTitle());
            LOG.trace("End BentThread.run()");
        } catch (SssCoreException e) {
            LOG.error("Error al enviar la alegación a Bent", e);
        }
    }

	public ConsentManifestationBean getConsentManifestation() {
		return consentManifestation;
	}

	public void setConsentManifestation(ConsentManifestationBean consentManifestation) {
		this.consentManifestation = consentManifestation;
	}

	public IConsentManifestationDao getConsentManifestationDao() {
		return consentManifestationDao;
	}

	public void setConsentManifestationDao(
			IConsentManifestationDao consentManifestationDao) {
		this.consentManifestationDao = consentManifestationDao;
	}
}
