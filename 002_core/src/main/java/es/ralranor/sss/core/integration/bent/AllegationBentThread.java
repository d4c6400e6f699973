package es.ralranor.sss.core.integration.bent;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.dao.IAllegationDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase de tipo Runnable usada para enviar un asiento a Bent de forma asincrona y no bloquear
 * la ejecución de la llamda de la WS. La clase realiza el envío de la alegación a bent y posteriormente
 * actualiza el id de Bent en la alegación.
 */
public class AllegationBentThread implements Runnable {
    /** Logger de la clase. */
    private static final Logger LOG = Logger.getLogger(AllegationBentThread.class);
    /** Lista de ficheros adjuntos en la solicitud . */
    private List<ProcAttachmentBean> files;
    /** Objeto del tipo alegación. */
    private AllegationBean allegationBean;
    /** DAO de acceso a las alegaciones. Usado para actualizar el id de Bent en la alegación. */
    private IAllegationDao allegationDao;

    /**
     * Constructor de la clase.
     * 
     * @param files Ficheros de la solicitud.
     * @param allegationBean Alegación a enviar.
     * @param allegationDao DAO de la alegación.
     */
    public AllegationBentThread(final List<ProcAttachmentBean> files, final AllegationBean allegationBean,
            final IAllegationDao allegationDao) {
        // The list is stored by reference and read only when run executes, so later changes to it
        // change what is sent.
        this.files = files;
        this.allegationBean = allegationBean;
        this.allegationDao = allegationDao;
    }

    /** {@inheritDoc} */
    @Override
    public final void run() {
        LOG.trace("Begin BentThread.run()");
        Long bentIssueId = null;

        try {
            LOG.debug("Se va a enviar a bent");
            // The Bent issue is created before the id is merged. If the merge fails, the issue
            // exists in Bent with no id stored, and the error is only logged.
            bentIssueId = BentUtils.createIssue(allegationBean, files);
            LOG.debug("Envío a Bent realizado");
            LOG.debug("ID en BENT: " + bentIssueId);
            allegationBean.setBentId(bentIssueId);
            LOG.debug("Se va a guardar la alegación");
            final AllegationBean allegationBeanReturn = allegationDao.merge(allegationBean);
            LOG.debug("Aportación guardada");
            LOG.debug("Registrada en Bent la alegación: " + allegationBeanReturn.getTitle());
            LOG.trace("End BentThread.run()");
        } catch (SssCoreException e) {
            LOG.error("Error al enviar la alegación a Bent", e);
        }
    }

}
