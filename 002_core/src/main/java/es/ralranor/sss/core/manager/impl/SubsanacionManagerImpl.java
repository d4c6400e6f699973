package es.ralranor.sss.core.manager.impl;

import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.dao.IAutorizadoDao;
import es.ralranor.sss.core.dao.ISubsanacionDao;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.manager.IAutorizadoManager;
import es.ralranor.sss.core.manager.IPeriodoSubsanacionManager;
import es.ralranor.sss.core.manager.ISubsanacionManager;
import es.ralranor.sss.core.util.validation.ValidationManager;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementación de la interfaz ISubsanacionManager, que proporciona métodos para la gestión de Subsanacioneses.
 *
 */
public class SubsanacionManagerImpl implements ISubsanacionManager {

    /**
     * Dato necesario para la serialización.
     */
    private static final long serialVersionUID = 7424400145731568303L;

    /**
     * Referencia al DAO encargado de gestionar la información acerca de Subsanacioneses.
     */
    private ISubsanacionDao iSubsanacionDao;

    /**
     * Referencia al componente que gestiona la información relativa a los Autorizados.
     */
    private IAutorizadoManager iAuthorizedManager;

    /**
     * Referencia al DAO encargado de gestionar la información acerca de Autorizados.
     */
    private IAutorizadoDao iAutorizadoDao;

    /**
     * Referencia al componente encargado de gestionar lo relativo a la información de Aportacion.
     */
    private IAportacionManager iSubmissionManager;

    /**
     * Referencia al componente encargado de gestionar lo relativo a la información de PeriodoSubsanacion.
     */
    private IPeriodoSubsanacionManager iFolderManager;

    /**
     * Referencia al WS de documentum.
     */
    private transient IDocumentMetadataSignatureService documentumWS;

    /**
     * Set ISubsanacionDao.
     *
     * @param iSubsanacionDao
     *            el valor a establecer
     */
    public final void setISubsanacionDao(final ISubsanacionDao iSubsanacionDao) {
        this.iSubsanacionDao = iSubsanacionDao;
    }

    /**
     * get ISubsanacionDao.
     *
     * @return el ISubsanacionDao
     */
    public final ISubsanacionDao getISubsanacionDao() {
        return iSubsanacionDao;
    }

    /**
     * get IAutorizadoDao.
     *
     * @return el IAutorizadoDao
     */
    public final IAutorizadoDao getIAutorizadoDao() {
        return iAutorizadoDao;
    }

    /**
     * Set IAutorizadoDao.
     *
     * @param iAutorizadoDao
     *            el valor a establecer
     */
    public final void setIAutorizadoDao(final IAutorizadoDao iAutorizadoDao) {
        this.iAutorizadoDao = iAutorizadoDao;
    }

    /**
     * Obtiene el componente que gestiona la información relativa a los Autorizados.
     *
     * @return El componente que gestiona la información relativa a los Autorizados
     */
    public final IAutorizadoManager getIAuthorizedManager() {
        return iAuthorizedManager;
    }

    /**
     * Modifica el componente que gestiona la información relativa a los Autorizados.
     *
     * @param iAuthorizedManager
     *            el componente que gestiona la información relativa a los Autorizados a establecer
     */
    public final void setIAutorizadoManager(final IAutorizadoManager iAuthorizedManager) {
        this.iAuthorizedManager = iAuthorizedManager;
    }

    /**
     * Obtiene el componente encargado de gestionar lo relativo a la información de Aportacion.
     *
     * @return El componente encargado de gestionar lo relativo a la información de Aportacion
     */
    public final IAportacionManager getISubmissionManager() {
        return iSubmissionManager;
    }

    /**
     * Modifica el componente encargado de gestionar lo relativo a la información de Aportacion.
     *
     * @param iSubmissionManager
     *            el componente encargado de gestionar lo relativo a la información de Aportacion a establecer
     */
    public final void setISubmissionManager(final IAportacionManager iSubmissionManager) {
        this.iSubmissionManager = iSubmissionManager;
    }

    /**
     * Obtiene el componente encargado de gestionar lo relativo a la información de PeriodoSubsanacion.
     *
     * @return El componente encargado de gestionar lo relativo a la información de PeriodoSubsanacion
     */
    public final IPeriodoSubsanacionManager getIFolderManager() {
        return iFolderManager;
    }

    /**
     * Modifica el componente encargado de gestionar lo relativo a la información de PeriodoSubsanacion.
     *
     * @param iFolderManager
     *            el componente encargado de gestionar lo relativo a la información de PeriodoSubsanacion a establecer
     */
    public final void setIFolderManager(final IPeriodoSubsanacionManager iFolderManager) {
        this.iFolderManager = iFolderManager;
    }

    /**
     * Get del servicio Documentum.
     *
     * @return IDocumentMetadataSignatureService
     */
    public final IDocumentMetadataSignatureService getDocumentumWS() {
        return documentumWS;
    }

    /**
     * Set de Documentum WS.
     *
     * @param documentumWS
     *            el documentumWS a establecer
     */
    public final void setDocumentumWS(final IDocumentMetadataSignatureService documentumWS) {
        this.documentumWS = documentumWS;
    }

    /**
     * Validation receives the authorized persons already linked to the period and to this
     * amendment. Both lists are loaded before anything is written.
     */
    public final AmendmentPeriodBean createSubsanacion(final AmendmentPeriodBean subsanacion)
            throws SssCoreException {
        // VALIDACION: Se incluyen los autorizados del periodo y de la Subsanacion a
        // crear
        ValidationManager.validateCreateSubsanacion(subsanacion,
                iAutorizadoDao.getAutorizadoFromPeriodoSubsanacion(subsanacion.getPeriodoSubsanacion()
                        .getIdPeriodoSubsanacion(), false), iAutorizadoDao.getAutorizadoFromSubsanacion(
                                subsanacion.getIdSubsanacion(), false));

        // The amendment is persisted first so that the generated id is on the bean before any
        // authorized person is linked to it.
        final Long id = iSubsanacionDao.persist(subsanacion);
        subsanacion.setIdSubsanacion(id);

        // Se crean los autorizados si los hubiera
        final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
        final Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
        while (iAutorizados.hasNext()) {
            final AuthorizedBean a = iAutorizados.next();
            // Only authorized persons without an id are created; entries that already have an id
            // are left untouched.
            if (a.getIdAutorizado() == null) {
                a.setSubsanacion(subsanacion);
                iAuthorizedManager.createAutorizado(a);
            }
        }
        return subsanacion;
    }

    public final AmendmentPeriodBean getSubsanacion(final Long id) throws SssCoreException {
        // The amendment is completed with its most recently modified submission and its interested
        // party, each loaded separately by amendment id.
        final AmendmentPeriodBean subsanacionTemp = iSubsanacionDao.findById(id);
        subsanacionTemp.setUltimaAportacionModificada(iSubmissionManager.getAportacionMasReciente(subsanacionTemp
                .getIdSubsanacion()));
        subsanacionTemp.setInteresado(iAuthorizedManager.getInteresadoLazy(subsanacionTemp.getIdSubsanacion()));
        return subsanacionTemp;

    }

    public final void updateSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {
        final AmendmentPeriodBean subsanacionExistente = iSubsanacionDao
                .findById(subsanacion.getIdSubsanacion());

        // The stored state is loaded only to validate the change against it. The incoming bean is
        // what gets merged.
        ValidationManager.validateUpdateSubsanacion(subsanacion, subsanacionExistente);
        iSubsanacionDao.merge(subsanacion);
    }

    public final void deleteSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {
        // The authorized set is copied before anything is changed. Deletion is logical: each
        // authorized person and then the amendment get fechaBaja set to the current time and are
        // merged, and no row is removed.
        final List<AuthorizedBean> autorizados = new ArrayList<>(subsanacion.getAutorizados());
        ValidationManager.validateDeleteSubsanacion(subsanacion);

        // Se borran los autorizados asociados a la Subsanacion
        for (final AuthorizedBean autorizado : autorizados) {
            // Se actualiza cada autorizado (se realiza el borrado logico)
            ValidationManager.validateDeleteAutorizado(autorizado);
            // Each authorized person is validated on its own, right before its removal date is
            // set.
            autorizado.setFechaBaja(Calendar.getInstance().getTime());
            iAutorizadoDao.merge(autorizado);
        }

        // Actualización de AmendmentPeriodBean
        subsanacion.setFechaBaja(Calendar.getInstance().getTime());
        iSubsanacionDao.merge(subsanacion);

    }

    public final ListaSubsanacionesBean getUserSubsanacionList(final AmendmentPeriodSearchBean instance,
            final User user) throws SssCoreException {
        final ListaSubsanacionesBean listaSubsanacionesTemp = new ListaSubsanacionesBean();
        // Recuperamos las Subsanaciones del usuario segun los criterios indicados
        listaSubsanacionesTemp.setLista(iSubsanacionDao.findByExampleForUser(instance, user));
        // tamano is the total from the count query, not the size of the returned page, and it is
        // carried into the final result.
        listaSubsanacionesTemp.setTamano(iSubsanacionDao.countByExampleForUser(instance, user));

        // Buscamos el número de aportaciones que tiene la subsanación
        final List<AmendmentPeriodBean> listaSubAportacionCount = iSubsanacionDao.findAportacionCount(instance,
                user);

        // Igualamos las subsanacioens y su número de aportaciones
        for (final AmendmentPeriodBean subTmp : listaSubsanacionesTemp.getLista()) {
            // Counts are matched by id, and longValue is used so that Long objects are not
            // compared by reference. A matched count is removed so later scans are shorter, which
            // is only valid inside the for-each because the loop breaks immediately afterwards. An
            // amendment with no matching count keeps its existing numeroAportaciones.
            for (final AmendmentPeriodBean subCount : listaSubAportacionCount) {
                if (subTmp.getIdSubsanacion().longValue() == subCount.getIdSubsanacion().longValue()) {
                    subTmp.setNumeroAportaciones(subCount.getNumeroAportaciones().intValue());
                    listaSubAportacionCount.remove(subCount);
                    break;
                }
            }
        }

        final List<AmendmentPeriodBean> listaSubsanaciones = new ArrayList<>();
        final Iterator<AmendmentPeriodBean> iSubsanacionesTemp = listaSubsanacionesTemp.getLista().iterator();
        // insercion en la Subsanacion del último Aportacion al que se le ha añadido un documento
        while (iSubsanacionesTemp.hasNext()) { // Guardamos el ultimo Aportacion en la Subsanacion
            final AmendmentPeriodBean s = iSubsanacionesTemp.next();
            // Each amendment gets its interested party and its period. It also gets only the given
            // user's own authorized entries and the latest submission modified by that user.
            s.setInteresado(iAuthorizedManager.getInteresadoLazy(s.getIdSubsanacion()));
            s.setPeriodoSubsanacion(iFolderManager.getFromSubsanacionLazy(s.getIdSubsanacion()));
            s.setAutorizados(iAuthorizedManager.getMyUser(s.getIdSubsanacion(), user));
            // Recogemos la ultima aportacion modificada para este usuario
            s.setUltimaAportacionModificada(iSubmissionManager.getAportacionMasReciente(s.getIdSubsanacion(),
                    user));
            listaSubsanaciones.add(s);
        }

        ListaSubsanacionesBean listaFinal = new ListaSubsanacionesBean();
        listaFinal.setLista(listaSubsanaciones);
        listaFinal.setTamano(listaSubsanacionesTemp.getTamano());

        return listaFinal;
    }

    public final List<AmendmentPeriodBean> getSubsanacionListFromPeriodoSubsanacion(
            final Long idPeriodoSubsanacion) throws SssCoreException {
        final List<AmendmentPeriodBean> listaSubsanacionesTemp = iSubsanacionDao
                .findSubsanacionListFromPeriodoSubsanacion(idPeriodoSubsanacion);

        final List<AmendmentPeriodBean> listaSubsanaciones = new ArrayList<>();
        final Iterator<AmendmentPeriodBean> iSubsanacionesTemp = listaSubsanacionesTemp.iterator();
        while (iSubsanacionesTemp.hasNext()) {
            final AmendmentPeriodBean s = iSubsanacionesTemp.next();
            // Only the interested party is added here; the period and the authorized persons are
            // not filled.
            s.setInteresado(iAuthorizedManager.getInteresadoLazy(s.getIdSubsanacion()));
            listaSubsanaciones.add(s);
        }

        return listaSubsanaciones;
    }

    public final List<AmendmentPeriodBean> getAllSubsanacionListFromPeriodoSubsanacion(
            final Long idPeriodoSubsanacion) throws SssCoreException {
        final List<AmendmentPeriodBean> listaSubsanacionesTemp = iSubsanacionDao
                .findAllSubsanacionListFromPeriodoSubsanacion(idPeriodoSubsanacion);

        final List<AmendmentPeriodBean> listaSubsanaciones = new ArrayList<>();
        final Iterator<AmendmentPeriodBean> iSubsanacionesTemp = listaSubsanacionesTemp.iterator();
        while (iSubsanacionesTemp.hasNext()) {
            final AmendmentPeriodBean s = iSubsanacionesTemp.next();
            // This repeats the same enrichment as the method above, over the list from
            // findAllSubsanacionListFromPeriodoSubsanacion.
            s.setInteresado(iAuthorizedManager.getInteresadoLazy(s.getIdSubsanacion()));
            listaSubsanaciones.add(s);
        }

        return listaSubsanaciones;
    }
}
