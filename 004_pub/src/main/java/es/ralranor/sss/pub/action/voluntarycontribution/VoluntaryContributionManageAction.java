/*
 * Struts 2 action that runs the life cycle of a voluntary contribution: it opens a blank form,
 * saves it, adds attachments, builds the summary document to be signed, submits it for
 * registration, and shows or downloads its documents. Every action reads the logged-in User from
 * the session key "sessionUserLogin" and sends beans to the core through the
 * VoluntaryContributionManager or ProAttachmentManager clients. confirmRegister must run before
 * register, because it stores the generated document bytes under the session key
 * "SubmissionDocument"; register signs those bytes and showDoc streams them. edit and show clear
 * that key. Core errors become messages, and a Fault always returns ERROR.
 */
package es.ralranor.sss.pub.action.voluntarycontribution;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NotificationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.ProcessBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.ProAttachmentManager;
import es.ralranor.sss.pub.util.data.manager.VoluntaryContributionManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Actions;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.validation.SkipValidation;
import org.springframework.context.annotation.Scope;

/**
 * Acciones de gestión de las aportaciones voluntarias
 */
@Scope("prototype")
@Namespace("/voluntary-contributions")
@Results({
	// Class-wide results. INPUT renders the contribution form tile. SUCCESS redirects to the
	// action path held in the location property, so each action that returns SUCCESS is expected
	// to call setLocation first; update, register and the back actions do so.
	@Result(name="input", location = "new_voluntary_contribution", type="tiles"),
	@Result(name = "success", location = "${location}", type = "redirectAction")
})
public final class VoluntaryContributionManageAction extends ProcessBaseAction {

	private static final long serialVersionUID = -8735225566237172704L;

    /** LOG */
    private static final Logger LOG = Logger.getLogger(VoluntaryContributionManageAction.class);

	// Result name used by confirmRegister when the core rejects the request. It redirects to
	// edit/${processId}, so processId must be set before it is returned.
	private static final String ADJUNTADO = "adjuntado";

    /** Documento, en forma de fichero a subir */
    private File docFichero;

    /** Tipo de contenido del fichero a subir */
    private String docFicheroContentType;

    /** Nombre del fichero a subir */
    private String docFicheroFileName;

    /** Objeto de negocio encapsulado con los datos a transmitir */
    private VoluntaryContributionBean processBean;

    /** Identificador del proceso por el que opera */
    private String processId;

    /** Fecha */
    private String date = Utiles.generateDate();
    
    
    private String internalFileName;//:String .Fichero a generar


    /** Tipo de datos de la respuesta a enviar al cliente */
    private String contentType;

    /** Cabecera HTTP de la respuesta a enviar al cliente */
    private String contentDisposition;
    
    /** Propiedad de la CA emisora */
    private String issuer;

    /** N\u00FAmero de serie */
    private String serialNumber;

    /** Propiedad de la entidad a la que pertenece el firmante */
    private String entidad;

    /** Propiedad de la entidad */
    private String codOrganismo;

    /** Origen de la invocaci\u00f3n */
    private String source;

    /* Descargar documentos adjuntos asociados */
    private boolean descargarLinks;

    /* El nombre del fichero con el contenido del justificante de registro */
    private String nombreFichero;

    /* El mensaje excepci\u00F3n */
    private static final String APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR =
        "aportacion_voluntaria.justificante_srt.descargado.error";

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepare() {
        // Runs on every request this action handles, whichever action method follows, so the menu
        // mark is the same on every page rendered from here.
        setAuxMarkMenu(2);
    }

    /**
     * Valida los campos de la aportación voluntaria
     * 
     * {@inheritDoc}
     */
    public void validate() {
        // Struts calls this before update, confirmRegister and newAttachment, the actions without
        // @SkipValidation. Any action error added here makes the workflow return INPUT, which
        // shows the form again instead of running the action.
        LOG.debug(" Begin validate");
		preValidate(processBean);
        // Observations are limited to 1000 characters. A text of exactly 1000 passes; 1001 adds
        // the error and the request never reaches the core.
        if (processBean.getObservations().length() > 1000) {
            addActionError(getText("nueva_aportacion_voluntaria.terminos.excedido"));
        }
		postValidate(processBean);
        LOG.debug(" End validate");
    }

    /**
     * Actualiza una Aportación Voluntaria
     * 
     * @return success tras intentar actualizar la Aportación
     *         Voluntaria; error si falla la conexión con el CORE
     */
    @Action(value = "update")
    public String update() {
        // Saves the edited contribution without submitting it. The core's answer only supplies the
        // title used in the confirmation message.
        LOG.trace("Begin update");

        String titleVoluntayContribution = "";
        try {
            // The User placed in the session at login supplies the NIF that identifies the
            // requester to the core.
            final User usuario = (User) getSession().get("sessionUserLogin");
            // Rebuilds the posted bean through the inherited createProcessBean. The result is cast
            // back because the core client takes a VoluntaryContributionBean.
            processBean = (VoluntaryContributionBean) createProcessBean(processBean);
            // Notification and user are detached from their process before the core call. The same
            // steps come before every update in this class, so keep them together when adding a
            // new call.
            processBean.getNotification().setProcess(null);
            processBean.getUser().setProcess(null);
            processBean.setUsuario(usuario.getNif());

            final VoluntaryContributionBean updateVoluntayContribution =
                VoluntaryContributionManager.getVoluntaryContributionClient().updateVoluntaryContribution(processBean);
            titleVoluntayContribution = updateVoluntayContribution.getTitle();
            // The title comes from the bean the core returned, not the posted one, so the message
            // shows the stored value.
            sendInfoMessage(MessagesUtils.formatMessage(getText("aportacion_voluntaria.guardada.ok"),
                new Object[] { titleVoluntayContribution }));
        } catch (final SssCoreException ex) {
            // A core rejection does not stop the flow. The error is queued as a message and the
            // method still falls through to the SUCCESS redirect below.
            LOG.error("Error en update", ex);
            sendErrorMessage(MessagesUtils.formatMessage(getText("aportacion_voluntaria.guardada.error"), new Object[] {})
                + MessagesUtils.noNullWithColon(ex.getMsg()));
        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            // Connection faults are mapped to a resource key and shown on the global ERROR result
            // instead of redirecting.
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        }

        LOG.trace("End update");
        // Empty location, so the SUCCESS redirect goes to the default action of this namespace.
        setLocation("");
        return SUCCESS;
    }

    /**
     * Actualiza la Aportación voluntaria y prepara el template de firma
     * 
     * @return page a mostrar
     */
    @Action(
        value = "confirm-register",
        results = { @Result(name = "show_register", location = "sign_document_voluntary_contribution", type = "tiles"),
            @Result(name = ADJUNTADO, location = "edit/${processId}", type = "redirectAction", params = { "processId", "${processId}" }) })
    public String confirmRegister() {

        // Saves the contribution and prepares the signing page. The document produced here is the
        // exact byte sequence that register later submits with the signature.
        LOG.trace("Begin confirmRegister");
        
        try {
        User usuario = (User)getSession().get("sessionUserLogin");
		processBean = (VoluntaryContributionBean) createProcessBean(processBean);
        processBean.getNotification().setProcess(null);
        processBean.getUser().setProcess(null);
        processBean.setUsuario(usuario.getNif());

            // The bean is replaced by the core's stored copy. Everything below (administrative
            // names, document generation, the reload) uses the persisted values, not the posted
            // form.
            processBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().updateVoluntaryContribution(processBean);
            LOG.debug("Recuperada la Aportaci\u00f3n voluntaria");

            ExtendedProcessBean extendedData = new ExtendedProcessBean();
            // setAdminData fills the organism, procedure and department names that the next three
            // getters read. It must run before extendedData is filled.
            setAdminData(processBean);
            extendedData.setOrganismName(getOrganismName());
            extendedData.setProcedureDescription(getProcedureName());
            extendedData.setDepartmentName(getDepartamentName());
            processBean.setUsuario(usuario.getNif());
        byte[] fichero = VoluntaryContributionManager.getVoluntaryContributionClient().makeProcessDocument(processBean, extendedData);
        // Kept in the session so the later register request signs these same bytes, and so showDoc
        // can stream them as a preview while the key exists.
        getSession().put("SubmissionDocument", fichero);
        LOG.debug("Longitud del fichero a resgistrar:: " + fichero.length + " bytes");

        // The signing page receives the document as Base64 text together with the list of accepted
        // CAs from getCAs.
        setDataToSign64(BASE64Encoder.encode(fichero));
            setArrayCAs(getCAs());
            // actualizamos para obtener el getAttachemt
            VoluntaryContributionBean newVoluntaryContributionBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContribution(
                    new NumberBean(processBean.getProcessId(), usuario.getNif()));
            // Only the attachment list is copied from a fresh read, so the signing page lists
            // current attachments while keeping the rest of the updated bean.
            processBean.setAttachments(newVoluntaryContributionBean.getAttachments());

        } catch (SssCoreException ex) {
            LOG.error("confirmRegister error", ex);
            sendErrorMessage(getText("aportacion_voluntaria.documento_resumen.mostrar") + MessagesUtils.noNullWithColon(ex.getMsg()));
            // Sets the path variable the ADJUNTADO redirect needs, so the user returns to
            // edit/{id} with the error message queued.
            processId = String.valueOf(processBean.getProcessId());
            return ADJUNTADO;
        } catch (Fault f)

        {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
            }
        LOG.trace("End confirmRegister");
        return "show_register";
    }

    /**
     * Firma y registra la Aportación Voluntaria iniciada
     * 
     * @return success tras intentar remitir la Aportación voluntaria;
     *         error si falla la conexión con el CORE
     */
    @SkipValidation
    @Action(value = "register")
    public String register() {

        // Submits the signed document. Validation is skipped because the request carries only the
        // process id and the signature, not the full form.
        LOG.trace("Begin register");
        try {
            
        User usuario = (User)getSession().get("sessionUserLogin");
        // The bytes confirmRegister stored. This action relies on confirmRegister having run
        // earlier in the same session.
        final byte[] bytesSign = (byte[]) getSession().get("SubmissionDocument");

        // The unsigned bytes are wrapped as a generic binary DataHandler; the core receives them
        // next to the signature from getSignedData.
        final DataHandler signDataHandler =
            new DataHandler(new ByteArrayDataSource(bytesSign, "application/octet-stream"));

        // Reloads the contribution from the core by id and NIF, so the submission is built from
        // stored data rather than from request parameters.
        processBean =
            VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContribution(
                new NumberBean(processBean.getProcessId(), usuario.getNif()));

        processBean.setDocData(signDataHandler);
        processBean.setDocSignData(getSignedData());

            final String organismCode = processBean.getOrganismCode();
            LOG.debug("Codigo de organismo" + organismCode);
            // The organism code of the stored contribution selects the SRT organism code and the
            // register passed to the core with the submission.
            final DepartmentOrganism departmentOrganism =
                DepartmentOrganism.getDepartmentOrganismByOrganismCode(organismCode);

            LOG.debug("SRTCode : " + departmentOrganism.getSrtCode() + " Register : " + departmentOrganism.getRegister());

            final ExtendedProcessBean extendedData = new ExtendedProcessBean();
            extendedData.setSrtOrganismCode(departmentOrganism.getSrtCode());
            extendedData.setRegister(departmentOrganism.getRegister());
            processBean.getNotification().setProcess(null);
            processBean.getUser().setProcess(null);
            processBean.setUsuario(usuario.getNif());
            processBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().submitVoluntaryContribution(processBean,
                    extendedData);

            // A confirmation is only shown when the core returned a bean with a registration
            // number. Any other outcome falls through to the redirect with no message.
            if (processBean != null && processBean.getRegNumber() != null) {
                sendInfoMessage(MessagesUtils.formatMessage(getText("aportacion_voluntaria.accion.firma_registrar.ok"),
                    new Object[] { processBean.getTitle() }));
            }

        } catch (SssCoreException ex) {
            LOG.error("Problemas al remitir una aportaci\u00f3n voluntaria: " + ex.getMsg(), ex);
            // processBean here may already be the reloaded bean, so the title in the error message
            // is the stored one when the failure happened during submission.
            sendErrorMessage(MessagesUtils.formatMessage(getText("aportacion_voluntaria.accion.firma_registrar.error"),
                new Object[] { processBean.getTitle() })
                + MessagesUtils.noNullWithColon(ex.getMsg()));
        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
            }

        LOG.trace("End register");
        // Empty location, so both the success and the core-rejection paths redirect to the
        // namespace default action.
        setLocation("");
        return SUCCESS;
    }

    /**
     * Inicia la insercion de una nueva aportación voluntaria
     * 
     * @return input para la creacion de la aportación voluntaria.
     */
    @SkipValidation
    @Action(value = "new")
    public String add() {
        // Opens a blank form. Validation is skipped because nothing has been posted yet, and
        // nothing is sent to the core until the form is saved.
        LOG.trace("Begin Add");
        
        // Removes this session key so a new form does not start with data left from an earlier
        // request.
        getSession().remove("aportacionExterna");
        
        // Default form state: the logged-in requester is the interested party and a natural
        // person, and notifications go to the interested party. The form shows these as
        // preselected.
        processBean = new VoluntaryContributionBean();
        processBean.setUser(new UserBean());
        processBean.getUser().setIsInterested(Boolean.TRUE);
        processBean.getUser().setInterestedIsLegalPerson(Boolean.FALSE);
        processBean.setNotification(new NotificationBean());
        processBean.getNotification().setNotifyInterested(Boolean.TRUE);
        LOG.trace("End Add");
        return INPUT;
    }

    /**
     * Guarda la AV y prepara el alta de un documento nuevo asociado a ella
     * 
     * @return new_av_document
     */
    @Action(value = "new-attachment", results = @Result(name = "new_av_document",
        location = "new_voluntary_contribution_document", type = "tiles"))
    public String newAttachment() {
        // Saves the form before showing the attachment page, because the attachment needs a stored
        // process to belong to.
        LOG.trace("Begin newAttachment");
        try {
            User usuario = (User) getSession().get("sessionUserLogin");
            LOG.debug("Recuperado el usuario para el param" + usuario.getNif());
            processBean = (VoluntaryContributionBean) createProcessBean(processBean);

            processBean.setUsuario(usuario.getNif());
            processBean.getNotification().setProcess(null);
            processBean.getUser().setProcess(null);
            processBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().updateVoluntaryContribution(processBean);
            LOG.trace("End newAttachment");
            // The document form is shown only after the core accepted the save. A rejection
            // returns INPUT, so the user stays on the form with the error.
            return "new_av_document";
        } catch (SssCoreException ex) {
            LOG.error("Error Create", ex);
            addActionError(getText("aportacion_voluntaria.guardada.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
            return INPUT;
        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        }
    }

    /**
     * Muestra el detalle de la Aportación Voluntaria, para su edición y
     * modificación
     * 
     * @return input si la aportación se recupera correctamente; en otro caso
     *         success o error
     */
    @SkipValidation
    @Action(value = "edit/{processId}")
    public String edit() {
        // Loads a contribution for editing. The id comes from the edit/{processId} path when no
        // processBean was posted.
        LOG.trace("Begin edit");
        getSession().remove("aportacionExterna");
        try {
            User usuario = (User) getSession().get("sessionUserLogin");
            LOG.debug("Usuario peticionario" + usuario.getNif());
            // Clears any summary document left by confirmRegister. Otherwise showDoc would still
            // stream that unsigned summary instead of the stored source document.
            getSession().remove("SubmissionDocument");
            retrieveMessages();
            // processBean is null when the request posted no bean fields, so the id is parsed from
            // the path string. A value such as "abc" gives a NumberFormatException, an error
            // message and a SUCCESS redirect.
            if (processBean == null) {
                processBean = new VoluntaryContributionBean();
                try {
                    processBean.setProcessId(Long.parseLong(processId));

                } catch (java.lang.NumberFormatException nfe) {
                    sendErrorMessage(getText("aportacion_voluntaria.modificar.error_al_cargar")
                        + MessagesUtils.noNullWithColon(nfe.getMessage()));
                    LOG.error("End modify con error" + nfe.getMessage(), nfe);
                    return SUCCESS;
                }
            }
            NumberBean paramGetVoluntaryContribution = new NumberBean(processBean.getProcessId());
            paramGetVoluntaryContribution.setUsuario(usuario.getNif());
            processBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContribution(
                    paramGetVoluntaryContribution);
            if (processBean != null) {

                // Only the owner may edit, and only before registration. A different NIF or an
                // existing registration number throws, which lands in the catch below and
                // redirects with an error.
                if (!usuario.getNif().equals(processBean.getUser().getNif()) || processBean.getRegNumber() != null) {
                    LOG.warn("Se ha intentado realizar un acceso no autorizado");
                    throw new SssCoreException("Acceso no autorizado", "Acceso no autorizado");
                }

            }
            if (processBean != null && processBean.getEnquiryRegDate() != null) {
                // The enquiry registration date is shown as day/month/four-digit year, with a
                // Gregorian calendar set on the formatter.
                final SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
                formateador.setCalendar(GregorianCalendar.getInstance());
                setFecha(formateador.format(processBean.getEnquiryRegDate()));
            }

            // Picks one notification mode for the form, in priority order: SNT when enabled,
            // otherwise postal, otherwise "off".
            if (processBean != null && processBean.getNotification().getSntOn()) {
                setNotification("sntOn");
            } else if (processBean != null && processBean.getNotification().getPostalOn()) {
                setNotification("postalOn");
            } else {
                setNotification("off");
            }

            LOG.trace("End edit");
            return INPUT;
        } catch (SssCoreException ex) {
            addActionError(getText("aportacion_voluntaria.modificar.error_al_cargar") + MessagesUtils.noNullWithColon(ex.getMsg()));
            LOG.error("End modify con error" + ex.getMsg(), ex);

            return SUCCESS;
        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        }

    }

    /**
     * Prepara el proAttachment con el fichero seleccionado en el client-side y lo da de alta
     * 
     * @return page hacia la jsp en forma de acción, con la edición de la
     *         Aportación Voluntaria
     */
    @SkipValidation
    @Action(value = "update-attachment",
        results = @Result(name = "edit", location = "${location}", type = "redirectAction"))
    public String updateAttachment() {
        // Uploads one file as an attachment of the contribution whose id was posted as
        // processBean.processId, then redirects back to its edit page.
        LOG.trace("Begin updateAttachment");
        try {
            // The DataHandler is built from the uploaded temporary file before the null check. The
            // check below stops the flow before it is used.
            DataSource dataSource = new FileDataSource(docFichero);
            DataHandler fichero = new DataHandler(dataSource);
            User usuario = (User) getSession().get("sessionUserLogin");
            getProcAttachmentBean().setUsuario(usuario.getNif());
            getProcAttachmentBean()
                .setUserFullName(usuario.getName() + " " + usuario.getSurname1() + " " + usuario.getSurname2());
            getProcAttachmentBean().setApplicationId("SSS");
            getProcAttachmentBean().setData(fichero);
            getProcAttachmentBean().setName(docFicheroFileName);

            // Without an uploaded file the user is sent back to edit with an error. The id is read
            // from the raw request parameter because the bean is not reloaded on this path.
            if (docFichero == null) {
                addActionError(getText("nuevo_documento_av.adjuntado.obligatorio"));
                setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
                return "edit";
            }

            // Reloads the contribution so the attachment links to the stored process, not to
            // posted form fields.
            NumberBean numberBean = new NumberBean(processBean.getProcessId(), usuario.getNif());
            processBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContribution(numberBean);
            // The process user is replaced with the logged-in uploader's identity, taken field by
            // field from the session User.
            UserBean autorizado = new UserBean();
            autorizado.setNif(usuario.getNif());
            autorizado.setName(usuario.getName());
            autorizado.setSurname1(usuario.getSurname1());
            autorizado.setSurname2(usuario.getSurname2());
            processBean.setUser(autorizado);
            processBean.setUsuario(usuario.getNif());
            getProcAttachmentBean().setProcess(processBean);
            ExtendedProcessBean extendedData = new ExtendedProcessBean();
            setAdminData(processBean);
            extendedData.setOrganismName(getOrganismName());
            extendedData.setProcedureDescription(getProcedureName());
            extendedData.setDepartmentName(getDepartamentName());
            final ProcAttachmentBean proAttachmentBean =
                ProAttachmentManager.getProcAttachmentClient().createAttachment(getProcAttachmentBean(), extendedData);
            // A stored attachment comes back with an oid. A null oid is reported as a failed
            // upload even though no exception was raised.
            if (proAttachmentBean.getOid() != null) {
                sendInfoMessage(MessagesUtils.formatMessage(getText("nuevo_documento_av.adjuntado.ok"), new Object[] { proAttachmentBean
                    .getName() }));
                LOG.debug("Almacenado correctamente");
            } else {
                sendErrorMessage(MessagesUtils.formatMessage(getText("nuevo_documento_av.adjuntado.error"), new Object[] { proAttachmentBean
                    .getName() }));
                LOG.debug("No se ha devuelto correctamente");
            }

        } catch (SssCoreException ex) {
            LOG.error("Ha fallado ccsv");
            sendErrorMessage(MessagesUtils.formatMessage(getText("nuevo_documento_av.adjuntado.error"),
                new Object[] { getProcAttachmentBean().getName() }) + MessagesUtils.noNullWithColon(ex.getMsg()));
        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        }
        LOG.trace("End updateAttachment");
        // All non-fault outcomes return to edit/{id} using the same request parameter, so the
        // messages appear on the edit page.
        setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
        return "edit";

    }

    /**
     * Muestra el detalle de la Aportación Voluntaria para su visualización
     * 
     * @return detail si la aportación se recupera correctamente; en otro caso
     *         input, success o error
     */
    @SkipValidation
    @Action(
        value = "show/{processId}",
        results = { @Result(name = "detail", location = "detail_voluntary_contribution", type = "tiles"),
            @Result(name = "input", type = "redirectAction", params = { "namespace", "/voluntary-contributions", "actionName",
                "" }) })
    public String show() {
        // Shows a registered contribution read-only. This is the counterpart of edit, which allows
        // only unregistered ones.
        LOG.trace("Begin detail");
        // Removes the unsigned summary so showDoc on the detail page streams the stored source
        // document.
        getSession().remove("SubmissionDocument");

        try {
            retrieveMessages();

            User usuario = (User) getSession().get("sessionUserLogin");
            if (processBean == null) {
                processBean = new VoluntaryContributionBean();

                try {
                    processBean.setProcessId(Long.parseLong(processId));

                } catch (java.lang.NumberFormatException nfe) {
                    LOG.error("Error detail", nfe);
                    sendErrorMessage(getText("aportacion_voluntaria.detail.error") + MessagesUtils.noNullWithColon(nfe.getMessage()));

                    return SUCCESS;
                }
            }

            processBean =
                VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContribution(
                    new NumberBean(processBean.getProcessId(), usuario.getNif()));

            // Only registered contributions can be shown here. Without a registration number,
            // INPUT redirects to the namespace default action with an error message.
            if (processBean.getRegNumber() == null) {
                sendErrorMessage(getText("aportacion_voluntaria.detail.no_registrada"));
                setLocation("");
                return INPUT;
            }

            // Same day/month/year format as edit, but without setting a calendar on the formatter.
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

            if (processBean.getEnquiryRegDate() != null) {
                setFecha(format.format(processBean.getEnquiryRegDate()));
            }
            // Fills the organism, procedure and department names that the detail tile displays.
            setAdminData(processBean);

            LOG.trace("End detail");
            return "detail";

        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        } catch (SssCoreException ex) {
            LOG.error("Error detail", ex);
            addActionError(getText("aportacion_voluntaria.detail.error") + MessagesUtils.noNullWithColon(ex.getMsg()));

            return SUCCESS;
        }
    }

	/**
     * Regresa de forma redireccionada a la edición de la aportación voluntaria
     * @return success, redirigiendo a la edición de la aportación voluntaria
     */
    @SkipValidation
    @Action(value = "back-edit", results = { @Result(name = SUCCESS, type = "redirectAction", location = "${location}") })
	public String backEdit() {

        // The id comes from the posted bean, while backShow below uses the processId string, so
        // each action needs its own parameter in the request.
        setLocation("edit/" + processBean.getProcessId());

        return SUCCESS;
    }

	/**
     * Regresa de forma redireccionada a la vista de los datos de la aportación voluntaria
     * @return success, redirigiendo al detalle de la aportación voluntaria
     */
    @SkipValidation
    @Action(value = "back-show", results = { @Result(name = SUCCESS, type = "redirectAction", location = "${location}") })
	public String backShow() {
        // Redirects to show/{processId}, which reloads the contribution from the core.
        setLocation("show/" + processId);

        return SUCCESS;
    }

    /**
     * Descarga el documento fuente de la aportación voluntaria
     * 
     * @return Un pdf, como stream
     */
    @SkipValidation
    @Actions({
        // Two mappings: one carries the id and the source document CSV in the path, the other
        // takes them as request parameters.
        @Action(value = "show-doc/{processId}/{processBean.docCsv}", results = @Result(name = "download", type = "stream")),
        @Action(value = "show-doc", results = @Result(name = "download", type = "stream")) })
    public String showDoc() {
        LOG.trace("Begin showDoc");
        DataHandler document = null;
        try {
            // While a summary from confirmRegister is in the session, that unsigned PDF is served
            // under a fixed name instead of the stored source document.
            if (getSession().get("SubmissionDocument") != null) {
                byte[] doc= (byte[])getSession().get("SubmissionDocument");
                DataSource arrayDataSource = new ByteArrayDataSource(doc, "application/pdf");
                setInputStream(arrayDataSource.getInputStream());
                getInputStream().close();
                setContentType("application/pdf");
                setContentDisposition("attachment; filename=\""
                    + getText("aportacion_voluntaria.nombre_fichero.documentoav.sin_csv") + ".pdf" + "\"");
            } else {

                AttachmentSearch attachmentSearch = new AttachmentSearch();
                // 1: documento fuente
                attachmentSearch.setDocumentType(1);
                // The search combines the CSV, the process id parsed from processId, and document
                // type 1. The request must supply all of them for the core to find the file.
                attachmentSearch.setCsv(processBean.getDocCsv());
                try {
                    attachmentSearch.setIdAportacion(Long.parseLong(processId));
                } catch (java.lang.NumberFormatException nfe) {
                    LOG.error("Error al descargar el fichero", nfe);
                    addActionError(getText(APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR)
                        + MessagesUtils.noNullWithColon(nfe.getMessage()));
                    return ERROR;
                }
                // Asks the core to include the file content, not just its metadata, because the
                // content is streamed back.
                attachmentSearch.setTraerFichero(true);
                final Attachment fichero = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);
                document =fichero.getDocumento();
            
            // No content found: the error is queued and the SUCCESS redirect is used instead of a
            // download.
            if (document == null) {
                addActionError(getText("aportacion_voluntaria.guardada_y_registrada.error"));
                return SUCCESS;
            }
            setInputStream(document.getInputStream());
            // The download name is the resource text followed by the CSV the core returned. For
            // text "X" and CSV "Y" the file is "XY.pdf".
            setContentDisposition("attachment; filename=\""
                + getText("aportacion_voluntaria.nombre_fichero.documentoav") + fichero.getCsv() + ".pdf" + "\"");
            setContentType("application/pdf");
            }

        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        } catch (SssCoreException e) {
            LOG.error("Error al descargar el fichero", e);
            addActionError(getText(APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR) + MessagesUtils.noNullWithColon(e.getMsg()));
            return ERROR;
        } catch (IOException e) {
            LOG.error("showDoc error ", e);
            addActionError(getText("aportacion_voluntaria.documento_resumen.descargado.error"));
            return ERROR;
        }
        LOG.trace("End showDoc");
        return "download";
    }


    /**
     * Descarga el documento de registro de la aportación voluntaria
     * 
     * @return A pdf, as a stream
     */
    @SkipValidation
    @Actions({
        @Action(value = "show-reg-doc/{processId}/{processBean.regDocCsv}", results = @Result(name = "download", type = "stream")),
        @Action(value = "show-reg-doc", results = @Result(name = "download", type = "stream")) })
    public String showRegDoc() {
        // Streams the registration receipt. Unlike showDoc it never looks at the session and
        // always queries the core, with document type 2.
        LOG.trace("Begin showRegDoc ");

        try {
            DataHandler document = null;
            final AttachmentSearch attachmentSearch = new AttachmentSearch();
            // The id must be numeric. Otherwise an error is queued and ERROR is returned before
            // any core call.
            try {
                attachmentSearch.setIdAportacion(Long.parseLong(processId));
            } catch (java.lang.NumberFormatException nfe) {
                LOG.error("Error al descargar el fichero de registro", nfe);
                addActionError(getText(APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR)
                    + MessagesUtils.noNullWithColon(nfe.getMessage()));
                return ERROR;

            }
            attachmentSearch.setTraerFichero(true);
            attachmentSearch.setCsv(processBean.getRegDocCsv());
            // 2: justificante de registro
            attachmentSearch.setDocumentType(2);
            final Attachment fichero = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);

            // A result without content returns SUCCESS with an error queued, which redirects
            // instead of downloading.
            document = fichero.getDocumento();
            if (document != null) {
                setInputStream(document.getInputStream());
                setContentType("application/pdf");
                // File name is the receipt resource text followed by the CSV returned by the core,
                // plus ".pdf".
                setContentDisposition("attachment; filename=\"" + getText("aportacion_voluntaria.nombre_fichero.justificante_srt")
                    + fichero.getCsv() + ".pdf" + "\"");
            } else {
                addActionError(getText(APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR));
                return SUCCESS;
            }
            return "download";
        } catch (Fault f) {
            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return ERROR;
        } catch (SssCoreException ex) {
            LOG.error("Error al descargar el fichero de registro", ex);
            addActionError(getText(APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR) + MessagesUtils.noNullWithColon(ex.getMsg()));
            return ERROR;
        } catch (IOException e) {
            LOG.error("Error al descargar el fichero de registro", e);
            addActionError(getText(APORTACION_VOLUNTARIA_JUSTIFICANTE_SRT_ERROR));
            return ERROR;
        }

    }

    /**
     * @return the docFichero
     */
    public File getDocFichero() {
        return docFichero;
    }

    /**
     * @param docFichero
     *            the docFichero to set
     */
    public void setDocFichero(File docFichero) {
        // Struts file upload fills this with the temporary uploaded file. The ContentType and
        // FileName properties below follow the same field-name convention.
        this.docFichero = docFichero;
    }

    /**
     * @return the docFicheroContentType
     */
    public String getDocFicheroContentType() {
        return docFicheroContentType;
    }

    /**
     * @param docFicheroContentType
     *            the docFicheroContentType to set
     */
    public void setDocFicheroContentType(String docFicheroContentType) {
        this.docFicheroContentType = docFicheroContentType;
    }

    /**
     * @return the docFicheroFileName
     */
    public String getDocFicheroFileName() {
        return docFicheroFileName;
    }

    /**
     * @param docFicheroFileName
     *            the docFicheroFileName to set
     */
    public void setDocFicheroFileName(String docFicheroFileName) {
        this.docFicheroFileName = docFicheroFileName;
    }

    /**
     * @return the processBean
     */
    public VoluntaryContributionBean getProcessBean() {
        return processBean;
    }

    /**
     * @param processBean
     *            the processBean to set
     */
    public void setProcessBean(VoluntaryContributionBean processBean) {
        // Struts fills this from processBean.* request parameters. Several actions treat null here
        // as "no bean posted" and fall back to processId.
        this.processBean = processBean;
    }

    /**
     * @return the processId
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * @param processId
     *            the processId to set
     */
    public void setProcessId(String processId) {
        // Also set from the {processId} path segment of edit, show, show-doc and show-reg-doc.
        this.processId = processId;
    }

    /**
     * @return the internalFileName
     */
    public String getInternalFileName() {
        return internalFileName;
    }

    /**
     * @param internalFileName
     *            the internalFileName to set
     */
    public void setInternalFileName(String internalFileName) {
        this.internalFileName = internalFileName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentType(String contentType) {
        // Read by the stream result, together with contentDisposition and the inherited input
        // stream, when an action returns "download".
        this.contentType = contentType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContentDisposition() {
        return contentDisposition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentDisposition(String contentDisposition) {
        // Holds the full header value, including the attachment filename built by showDoc or
        // showRegDoc.
        this.contentDisposition = contentDisposition;
    }

    /**
     * @return the issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * @param issuer
     *            the issuer to set
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @param serialNumber
     *            the serialNumber to set
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @return the entidad
     */
    public String getEntidad() {
        return entidad;
    }

    /**
     * @param entidad
     *            the entidad to set
     */
    public void setEntidad(String entidad) {
        this.entidad = entidad;
    }

    /**
     * @return the codOrganismo
     */
    public String getCodOrganismo() {
        return codOrganismo;
    }

    /**
     * @param codOrganismo
     *            the codOrganismo to set
     */
    public void setCodOrganismo(String codOrganismo) {
        this.codOrganismo = codOrganismo;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDescargarLinks() {
        return descargarLinks;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDescargarLinks(boolean descargarLinks) {
        this.descargarLinks = descargarLinks;
    }

    /**
     * @return the nombreFichero
     */
    public String getNombreFichero() {
        return nombreFichero;
    }

    /**
     * @param nombreFichero
     *            the nombreFichero to set
     */
    public void setNombreFichero(String nombreFichero) {
        this.nombreFichero = nombreFichero;
    }

    /**
     * @return the date
     */
    public String getDate() {
		// Initialized from Utiles.generateDate when the action is created. With prototype scope
		// that is once per request, unless a request parameter overrides it.
		return date;
    }

    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date) {
		this.date = date;
    }
}
