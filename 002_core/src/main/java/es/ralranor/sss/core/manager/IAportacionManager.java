package es.ralranor.sss.core.manager;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;

/**
 * Gestiona las aportaciones
 *
 */
public interface IAportacionManager extends Serializable {

    /**
     * Crea una aportación.
     *
     * @param submissionBean
     *            SubmissionBean
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean createAportacion(SubmissionBean submissionBean) throws SssCoreException;

    /**
     * Obtiene una aportación.
     *
     * @param id
     *            Long
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean getAportacion(Long id) throws SssCoreException;

    /**
     * Obtiene una aportación de forma limitada.
     *
     * @param id
     *            Long
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean getAportacionLazy(Long id) throws SssCoreException;

    /**
     * Actualiza una aportación.
     *
     * @param submissionBean
     *            SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    void updateAportacion(SubmissionBean submissionBean) throws SssCoreException;

    /**
     * Genera el documento de subsanación
     *
     * @param aportacionSubsanacionBean
     *            SubmissionBean
     * @param user
     *            User
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean generarDocSubsanacion(SubmissionBean aportacionSubsanacionBean, User user) throws SssCoreException;

    /**
     * Genera el documento y lo registra.
     *
     * @param aportacionsubsanacionBean
     *            SubmissionBean
     * @param user
     *            User
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean firmayRegistra(SubmissionBean aportacionsubsanacionBean, User user) throws SssCoreException;

    /**
     * Remite una subsanación.
     *
     * @param aportacionSubsanacionId
     *            Long
     * @param user
     *            User
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean remitirSubsanacion(Long aportacionSubsanacionId, User user) throws SssCoreException;

    /**
     * Obtiene la aportación más reciente
     *
     * @param amendmentPeriodId
     *            Long
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean getAportacionMasReciente(Long amendmentPeriodId) throws SssCoreException;

    /**
     * Obtiene la aportación más reciente
     *
     * @param amendmentPeriodId
     *            Long
     * @param user
     *            User
     * @return SubmissionBean
     * @throws SssCoreException
     *             Exception
     */
    SubmissionBean getAportacionMasReciente(Long amendmentPeriodId, User user) throws SssCoreException;

    /**
     * Eliminar los documentos de una aportación.
     *
     * @param subsanacionId
     *            Long
     * @throws SssCoreException
     *             Exception
     */
    void eliminarDocumentos(Long subsanacionId) throws SssCoreException;

    /**
     * Elimina el documento de subsanación.
     *
     * @param amendmentPeriodId
     *            Long
     * @throws SssCoreException
     *             Exception
     */
    void eliminarDocSubsanacion(Long amendmentPeriodId) throws SssCoreException;

}
