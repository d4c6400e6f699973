/*
 * Loads one amendment for display. It fetches the authorized person named by idAutorizado through
 * the authorized client, takes that person's amendment, and fills the fields a view reads back
 * through the getters. verSubsanacion does all the work, and each of the three private helpers
 * builds a new filtered set without changing its source. The member set stored on the amendment is
 * narrowed to active members not flagged 'S'. Submissions are gathered from every member and from
 * the fetched person, their attachments are filtered, and then only registered submissions are
 * kept.
 */
package es.ralranor.sss.priv.action;

import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.ClientConstants;
import es.ralranor.sss.priv.util.Mensaje;
import es.ralranor.sss.priv.util.data.User;
import es.ralranor.sss.priv.util.data.manager.AuthorizedManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

public final class SubsanacionConsultaAction extends BaseAction
{

    private static final long serialVersionUID = -1472972766029907310L;

    private static final Logger LOG = Logger.getLogger(SubsanacionConsultaAction.class);

    /**
     * Taken from the fetched person in verSubsanacion, which then replaces its member set with the
     * filtered one.
     */
    private AmendmentPeriodBean subsanacion;

    private Set<SubmissionBean> aportaciones;

    /**
     * After a successful verSubsanacion this holds either an unregistered submission whose member
     * NIF matches the session user, or a new empty one tied to interesado.
     */
    private SubmissionBean aportacionActual;

    /**
     * Overwritten for each submission processed, so it ends up holding the filtered attachments of
     * whichever submission the loop visited last.
     */
    private Set<AttachmentBean> ficheros;

    private Long subsanacionId;

    private Long idAutorizado;

    private AuthorizedManager authorizedManager;

    private Long periodoSubsanacionId;

    private AuthorizedBean interesado;

    /**
     * Set to a member whose interesado flag is 'N'; when several match, the set's iteration order
     * decides which one is kept last. It stays null if none match.
     */
    private AuthorizedBean representante;

    /**
     * verSubsanacion copies idAutorizado into this request bean before the lookup.
     */
    private NumberBean autorizadoId = new NumberBean();

    private boolean editar;

    private boolean bHayAportaciones;

    /**
     * Returns a new set holding only submissions that have a registration date; the argument is
     * left unchanged, and an empty input gives an empty set.
     */
    private Set<SubmissionBean> obtenerAportacionesRemitidas(final Set<SubmissionBean> laportaciones)
    {
        Iterator<SubmissionBean> iAporTemp = laportaciones.iterator();
        Set<SubmissionBean> aportacionesFinal = new HashSet<SubmissionBean>();
        for (; iAporTemp.hasNext();)
        {
            SubmissionBean a = iAporTemp.next();
            if (a.getFechaRegistro() != null)
            {
                aportacionesFinal.add(a);
            }
        }
        return aportacionesFinal;
    }

    /**
     * Collects, in a new set, the submission's attachments whose getFichero() is null; the caller
     * then stores this set back on the submission.
     */
    private Set<AttachmentBean> obtenerFicherosAportacion(final SubmissionBean aportacion)
    {

        Set<AttachmentBean> sficheros = new HashSet<AttachmentBean>();
        Set<AttachmentBean> ficherosTemp = aportacion.getFicheros();
        Iterator<AttachmentBean> iFicherosTemp = ficherosTemp.iterator();
        for (; iFicherosTemp.hasNext();)
        {
            AttachmentBean f = iFicherosTemp.next();
            if (f.getFichero() == null)
            {
                sficheros.add(f);
            }
        }
        return sficheros;
    }

    /**
     * Reads the subsanacion field, so it is only valid after that field is set. A member is kept
     * when it has no fechaBaja and its flag is not 'S'. For example, members flagged 'S', 'N', and
     * 'N' with a fechaBaja leave only the active 'N' one.
     */
    private Set<AuthorizedBean> anadirAutorizados()
    {

        Set<AuthorizedBean> autorizadosFinal = new HashSet<AuthorizedBean>();
        Iterator<AuthorizedBean> iAutorizadosTemp = subsanacion.getAutorizados()
            .iterator();
        for (; iAutorizadosTemp.hasNext();)
        {
            AuthorizedBean a = iAutorizadosTemp.next();
            if (a.getFechaBaja() == null && a.getInteresado() != 'S')
            {
                autorizadosFinal.add(a);
            }
        }
        return autorizadosFinal;
    }

    /**
     * On a core exception it adds an action error and rethrows. On a CXF Fault it logs, adds a
     * message resolved from the fault and returns "error". Otherwise it clears editar and returns
     * "SUCCESS".
     */
    public String verSubsanacion() throws SssCoreException
    {

        Mensaje.mostrarMensaje(getRequest());
        try
        {
            autorizadoId.setIdParametro(idAutorizado);
            LOG.info("Imprimir autorizadoId" + autorizadoId.getIdParametro());
            interesado = authorizedManager.getAuthorizedClient().getAuthorized(autorizadoId);

            subsanacion = interesado.getSubsanacion();

            LOG.info("Recuperada subsanacion con id " + subsanacion.getIdSubsanacion());
            Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
            // The iterator comes from the set fetched before the filtered set is stored, so the
            // loop below walks the members as originally returned, including the interesado and
            // members with a fechaBaja.
            Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
            LOG.debug("Autorizados obtenidos: " + autorizados.size());

            // Quitamos de autorizados al interesado y a los dados de baja
            Set<AuthorizedBean> autorizadosFinal = anadirAutorizados();
            subsanacion.setAutorizados(autorizadosFinal);

            aportaciones = new HashSet<SubmissionBean>();
            // Añadimos las aportaciones de todos los autorizados
            while (iAutorizados.hasNext())
            {
                AuthorizedBean person = iAutorizados.next();
                // Submissions are taken from every member visited, not only from those kept by
                // anadirAutorizados.
                aportaciones.addAll(person.getAportaciones());
                if (person.getInteresado() == 'N')
                {
                    LOG.debug("RECOGE EL REPRESENTANTE " + person.getNombre());
                    representante = person;
                }
            }

            // Añadimos las aportaciones del interesado.
            aportaciones.addAll(interesado.getAportaciones());
            LOG.debug("Aportaciones incluidas: " + aportaciones.size());

            // Each submission's member NIF is compared below with this session user's NIF.
            User usuario = (User) session.getAttribute(ClientConstants.SESSION_USER);

            // Obtenemos la aportación actual y guardamos los ficheros a incluir
            if (aportaciones != null && aportaciones.size() > 0)
            {
                for (SubmissionBean aportacion : aportaciones)
                {
                    // A submission counts as current only if it is still unregistered; if several
                    // match, the last one visited wins.
                    if (aportacion.getAutorizado()
                        .getNif()
                        .equals(usuario.getNif()) && aportacion.getFechaRegistro() == null)
                    {
                        aportacionActual = aportacion;
                    }

                    // This runs for every submission, registered or not, before the
                    // registered-only filter below.
                    ficheros = obtenerFicherosAportacion(aportacion);
                    aportacion.setFicheros(ficheros);
                }
            }

            // Sólo mostramos las aportaciones enviadas
            Set<SubmissionBean> aportacionesFinal = obtenerAportacionesRemitidas(aportaciones);
            aportaciones = aportacionesFinal;

            // Si no hay aportacion actual, creamos una vacía
            if (aportacionActual == null)
            {
                // After this step, aportacionActual is non-null on the success path.
                aportacionActual = new SubmissionBean(null, interesado, "");
            }

            // Obtenemos el id del periodo de subsanación
            periodoSubsanacionId = subsanacion.getPeriodoSubsanacion()
                .getIdPeriodoSubsanacion();

        }
        catch (SssCoreException e)
        {
            addActionError(getText("periodoSubsanacionConsulta.err.adicionales.getSubsanacion"));
            // The error message is added before rethrowing, so it is already recorded when the
            // caller handles the exception.
            throw e;
        }
        catch (Fault f)
        {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        // Reached only when neither a core exception nor a Fault occurred.
        editar = false;
        return "SUCCESS";
    }

    /**
     * @return the aportacionActual
     */
    public SubmissionBean getAportacionActual()
    {
        return aportacionActual;
    }

    /**
     * @param aportacionActual the aportacionActual to set
     */
    public void setAportacionActual(final SubmissionBean aportacionActual)
    {
        this.aportacionActual = aportacionActual;
    }

    /**
     * @param subsanacion the subsanacion to set
     */
    public void setSubsanacion(final AmendmentPeriodBean subsanacion)
    {
        this.subsanacion = subsanacion;
    }

    /**
     * @return the subsanacion
     */
    public AmendmentPeriodBean getSubsanacion()
    {
        return subsanacion;
    }

    /**
     * @param aportaciones the aportaciones to set
     */
    public void setAportaciones(final Set<SubmissionBean> aportaciones)
    {
        this.aportaciones = aportaciones;
    }

    /**
     * @return the aportaciones
     */
    public Set<SubmissionBean> getAportaciones()
    {
        return aportaciones;
    }

    /**
     * @return the subsanacionId
     */
    public Long getSubsanacionId()
    {
        return subsanacionId;
    }

    /**
     * @param subsanacionId the subsanacionId to set
     */
    public void setSubsanacionId(final Long subsanacionId)
    {
        this.subsanacionId = subsanacionId;
    }

    /**
     * @return the idAutorizado
     */
    public Long getIdAutorizado()
    {
        return idAutorizado;
    }

    /**
     * @param idAutorizado the idAutorizado to set
     */
    public void setIdAutorizado(final Long idAutorizado)
    {
        this.idAutorizado = idAutorizado;
    }

    /**
     * @return the periodoSubsanacionId
     */
    public Long getPeriodoSubsanacionId()
    {
        return periodoSubsanacionId;
    }

    /**
     * @param periodoSubsanacionId the periodoSubsanacionId to set
     */
    public void setPeriodoSubsanacionId(final Long periodoSubsanacionId)
    {
        this.periodoSubsanacionId = periodoSubsanacionId;
    }

    /**
     * @return the interesado
     */
    public AuthorizedBean getInteresado()
    {
        return interesado;
    }

    /**
     * @param interesado the interesado to set
     */
    public void setInteresado(AuthorizedBean interesado)
    {
        this.interesado = interesado;
    }

    /**
     * @return the editar
     */
    public boolean isEditar()
    {
        return editar;
    }

    /**
     * @param editar the editar to set
     */
    public void setEditar(boolean editar)
    {
        this.editar = editar;
    }

    public boolean isbHayAportaciones()
    {
        return bHayAportaciones;
    }

    public void setbHayAportaciones(final boolean bHayAportaciones)
    {
        this.bHayAportaciones = bHayAportaciones;
    }

    /**
     * Null unless verSubsanacion found a member flagged 'N'.
     */
    public AuthorizedBean getRepresentante()
    {
        return representante;
    }

    public void setRepresentante(final AuthorizedBean representante)
    {
        this.representante = representante;
    }

    /**
     * verSubsanacion dereferences this manager, so it must be set before that method runs.
     */
    public void setAuthorizedManager(final AuthorizedManager authorizedManager)
    {
        this.authorizedManager = authorizedManager;
    }

    public AuthorizedManager getAuthorizedManager()
    {
        return authorizedManager;
    }

}
