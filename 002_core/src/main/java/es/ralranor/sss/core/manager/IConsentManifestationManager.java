package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on consent manifestations to a process: create, read, update, delete, list by user or
 * by procedure, build the PDF and submit it to the sede. Lookups by process take a NumberBean and
 * lookups by user a StringBean. Building the PDF and submitting both need the ExtendedProcessBean
 * of the related process, and submitting returns the manifestation with its updated data.
 * getConsentsByProc is separate from getConsentManifestationsByProc: it takes a ParamProcedure and
 * returns the consents linked to the procedure, not the manifestations made to it. Every operation
 * reports failures as SssCoreException. Implementations must be serializable, because the
 * interface extends Serializable.
 */
public interface IConsentManifestationManager extends Serializable {

    /**
     * Crea una nueva manifestación de consentimiento para un usuario.
     *
     * @param consentManifestationBean
     *            Nuevos datos de manifestaciones de consentimiento.
     * @return Manifestaciones de consentimiento creadas.
     * @throws SssCoreException
     *             Error de WebService.
     */
    ConsentManifestationBean createConsentManifestation(ConsentManifestationBean consentManifestationBean)
            throws SssCoreException;

    /**
     * Obtiene la manifestación de consentimiento al trámite especificado.
     *
     * @param tramiteId
     *            Identificador del trámite.
     * @return Manifestación de consentimiento.
     * @throws SssCoreException
     *             Error de WebService.
     */
    ConsentManifestationBean getConsentManifestation(NumberBean tramiteId) throws SssCoreException;

    /**
     * Actualiza los datos de manifestación de consentimiento.
     *
     * @param consentManifestationBean
     *            Manifestación de consentimiento con los datos actualizados
     * @return Manifestación de consentimiento actualizada.
     * @throws SssCoreException
     *             Error de WebService.
     */
    ConsentManifestationBean updateConsentManifestation(ConsentManifestationBean consentManifestationBean)
            throws SssCoreException;

    /**
     * Elimina una manifestación de consentimiento de un trámite.
     *
     * @param allegationBean
     *            Datos de la manifestación de consentimiento.
     * @throws SssCoreException
     *             Error de WebService.
     */
    void deleteConsentManifestation(ConsentManifestationBean allegationBean) throws SssCoreException;

    /**
     * Obtiene la lista de manifestaciones de consentimiento del usuario.
     *
     * @param userId
     *            Identificador del usuario.
     * @return Lista de manifestaciones de consentimiento.
     * @throws SssCoreException
     *             Error de WebService.
     */

    List<ConsentManifestationBean> getConsentManifestationsByUser(StringBean userId) throws SssCoreException;

    /**
     * Realiza la presentación en la sede de la manifestación de consentimiento al trámite.
     *
     * @param consentManifestationBean
     *            Datos de la manifestación de consentimiento.
     * @param extendedProcessBean
     *            Datos extendidos relativos al trámite de la manifestación de consentimiento.
     * @return Datos actualizados de la manifestación de consentimiento.
     * @throws SssCoreException
     *             Error de WebService.
     */

    ConsentManifestationBean submitConsentManifestation(ConsentManifestationBean consentManifestationBean,
            ExtendedProcessBean extendedProcessBean) throws SssCoreException;

    /**
     * Obtiene el documento en PDF de la manifestación de consentimiento al trámite.
     *
     * @param consentManifestationBean
     *            Datos de la manifestación de consentimiento.
     * @param extendedProcessBean
     *            Datos extendidos relativos al trámite de la manifestación de consentimiento.
     * @return Array de bytes del documento en formato PDF.
     * @throws SssCoreException
     *             Error de WebService.
     */

    byte[] makeConsentManifestationDocument(ConsentManifestationBean consentManifestationBean,
            ExtendedProcessBean extendedProcessBean) throws SssCoreException;

    /**
     * Obtiene la lista de manifestaciones de consentimiento de un trámite.
     *
     * @param paramProcessList
     *            Parámetros del trámite (código)
     * @return Lista de manifestaciones de consentimiento.
     * @throws SssCoreException
     *             Error de WebService.
     */

    List<ConsentManifestationBean> getConsentManifestationsByProc(ParamProcessListByProcedure paramProcessList)
            throws SssCoreException;

    /**
     * Obtiene la lista de consentimientos ligados a un trámite.
     *
     * @param paramProcedure
     *            Parámetros del trámite.
     * @return Lista de consentimientos.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<ConsentBean> getConsentsByProc(ParamProcedure paramProcedure) throws SssCoreException;
}
