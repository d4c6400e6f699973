/*
 * Runs a citizen's general applications under the /general-applications namespace. The flows are:
 * open a blank form, edit a draft, save it, attach files, build and sign a summary PDF, submit it
 * for registration, view a registered application, and download its summary or registration
 * receipt. Each action reads the logged-in User from the session key "sessionUserLogin" and calls
 * the remote GeneralApplicationManager or ProAttachmentManager clients. It then returns a result
 * name that the annotations map to a tiles view or to a redirect built from the inherited location
 * property. Between requests, state travels in the bound processBean and processId parameters and
 * in session entries; the main one is "GeneralApplicationDocument", which confirmRegister fills
 * with the summary PDF bytes and register and showDoc read. The expected order is new or edit,
 * then update or new-attachment and update-attachment, then confirm-register, then register, after
 * which show and the download actions apply.
 */
package es.ralranor.sss.pub.action.generalapplication;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NotificationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.ProcessBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.GeneralApplicationManager;
import es.ralranor.sss.pub.util.data.manager.ProAttachmentManager;

import java.io.File;
import java.io.IOException;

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
 * Contiene las actions del ciudadano para gestionar las Solicitudes generales.
 */
@Scope("prototype")
@Namespace("/general-applications")
@Results({
        // "input" renders the edit form tile, and "success" redirects to whatever the action
        // stored with setLocation, so every path that returns SUCCESS sets a location first.
        @Result(name = "input", location = "new_edit_general_application", type = "tiles"),
        @Result(name = "success", location = "${location}", type = "redirectAction") })
public final class GeneralApplicationManageAction extends ProcessBaseAction {

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = -272188187392937795L;

    /**
     * Log para la clase GeneralApplicationManageAction.
     */
    private static final Logger LOG = Logger.getLogger(GeneralApplicationManageAction.class);

    /**
     * El processBean del Proceso.
     */
    private GeneralApplicationBean processBean;

    /** Id de la solicitud. */
    private String processId;

    /**
     * Fecha actual.
     */
    private String date = Utiles.generateDate();

    /** DN propietario del certificado usado para autenticarse. */
    private String issuer;

    /** Numero de serie del certificado. */
    private String serialNumber;

    /** Entidad emisora. */
    private String entidad;

    /** Codigo de organismo seleccionado. */
    private String codOrganismo;

    /** Ubicacion desde se ha entrado. */
    private String source;

    /** Documento adjunto. */
    private File docFichero;

    /** Tipo de documento adjunto. */
    private String docFicheroContentType;

    /** Nombre del fichero adjunto. */
    private String docFicheroFileName;

    // Always sets the auxiliary menu mark to 5, the general application option named in the
    // comment below, and touches no other state.
    @Override
    public void prepare() {
        // Marca la opción de menú de Solicitud general
        setAuxMarkMenu(5);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.opensymphony.xwork2.ActionSupport#validate
     */
    @Override
    public void validate() {

        // This runs only for actions without @SkipValidation, which are update, new-attachment and
        // confirm-register; any action error added here makes the framework return "input", so the
        // form is drawn again instead of running the action.
        LOG.trace("Begin validate");

        // processBean must already be bound from the submitted form, because the subject check
        // dereferences it without a null test; the subject error is added between the base class's
        // shared pre and post checks.
        this.preValidate(processBean);

        // Validamos el asunto obligatorio
        if (processBean.getSubject() == null || processBean.getSubject().trim().length() == 0) {
            // A subject that is null, empty, or only whitespace is rejected; for example "   "
            // trims to length 0 and fails, while " a " passes.
            this.addActionError(this.getText("general_application.asunto.obligatorio"));
        }
        this.postValidate(processBean);

        LOG.debug(" End validate");

    }

    /**
     * Vuelve a la pantalla anterior.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "back-edit", results = @Result(name = "success", type = "redirectAction", location = "${location}"))
    public String backEdit() {
        // The target comes from the bound processBean, so back-edit needs a processBean.processId
        // parameter; for example, id 42 redirects to edit/42.
        this.setLocation("edit/" + this.processBean.getProcessId());
        return SUCCESS;
    }

    /**
     * Acción previa a la introducción de una Solicitud general.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "new")
    public String add() {

        // Runs before the blank bean is built, so the form that follows can show any messages left
        // by an earlier redirect.
        this.retrieveMessages();
        LOG.trace("Begin Add");

        // Clearing this key keeps a new form from inheriting an entry that an earlier flow stored
        // under "generalApplicationExtern".
        this.getSession().remove("generalApplicationExtern");

        // The form binds into nested user and notification objects, so both must exist. The
        // defaults make the submitter the interested party, as a natural person rather than a
        // legal one, and set that party to be notified.
        this.processBean = new GeneralApplicationBean();
        this.processBean.setUser(new UserBean());
        this.processBean.getUser().setIsInterested(Boolean.TRUE);
        this.processBean.getUser().setInterestedIsLegalPerson(Boolean.FALSE);
        this.processBean.setNotification(new NotificationBean());
        this.processBean.getNotification().setNotifyInterested(Boolean.TRUE);

        LOG.trace("End Add");
        // INPUT renders the form tile directly rather than redirecting, so the freshly built bean
        // reaches the page.
        return INPUT;
    }

    /**
     * Acción para guardar la solicitud general.
     *
     * @return el tipo de salida.
     */
    @Action(value = "update")
    public String update() {

        LOG.trace("Begin update");

        // Inicialización de los datos usados
        String titleGeneralApplication = "";

        // The title starts as an empty string, so the error message below can still be formatted
        // when the failure happens before the core returns a saved title.
        try {
            // Validation has already passed at this point. The session user is assumed present,
            // and its NIF is stamped onto the bean as the acting user.
            final User usuario = (User) this.getSession().get("sessionUserLogin");

            // The submitted bean goes through the base class's createProcessBean, and the result
            // is cast back and replaces the field; everything after this line works on that
            // returned object.
            this.processBean = (GeneralApplicationBean) this.createProcessBean(this.processBean);

            // Evitamos problemas de cascada
            this.processBean.getNotification().setProcess(null);
            // Both nested objects hold a reference back to their process. Nulling those references
            // before the call means the user and notification don't carry their parent along with
            // them.
            this.processBean.getUser().setProcess(null);
            this.processBean.setUsuario(usuario.getNif());

            // The core returns the saved application, but only its title is used, for the
            // confirmation message. The field keeps the submitted values.
            final GeneralApplicationBean updateGeneralApplication = GeneralApplicationManager.getGeneralApplicationClient()
                    .updateGeneralApplication(this.processBean);

            titleGeneralApplication = updateGeneralApplication.getTitle();

            this.sendInfoMessage(MessagesUtils.formatMessage(this.getText("general_application.guardada.ok"),
                    new Object[] { titleGeneralApplication }));

        } catch (final SssCoreException ex) {

            // A core exception becomes a flash error but still falls through to the redirect, so
            // the user returns to the list with the message; a Fault instead ends at the "error"
            // result.
            LOG.error("Error save", ex);

            this.sendErrorMessage(MessagesUtils.formatMessage(this.getText("general_application.guardada.error"),
                    new Object[] { titleGeneralApplication }) + MessagesUtils.noNullWithColon(ex.getMsg()));

        } catch (final Fault f) {// NOSONAR
            LOG.error("Error save", f);
            // ExceptionUtils turns the fault into a resource key, which getText resolves into the
            // user-visible text.
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        LOG.debug("End update");

        // The empty location, combined with the "success" redirect, sends the browser back to the
        // namespace's default action.
        this.setLocation("");
        return SUCCESS;
    }

    /**
     * Acción previa a la edición de una Solicitud general.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "edit/{processId}")
    public String edit() {

        // Paso 1.- Inicializaciones y Log de traza
        LOG.trace("Begin edit");

        // Clearing both keys means a summary PDF left over from an earlier confirm-register can't
        // be downloaded or registered against the draft now being edited.
        this.getSession().remove("generalApplicationExtern");

        try {

            final User usuario = (User) this.getSession().get("sessionUserLogin");

            this.getSession().remove("GeneralApplicationDocument");

            this.retrieveMessages();

            // Si la solicitud es null, es porque se ha accedido desde el
            // listado
            if (this.processBean == null) {
                this.processBean = new GeneralApplicationBean();
                try {
                    // When the action is reached from the list URL edit/{processId}, only the path
                    // segment is bound. For example, "17" parses to 17L, but "abc" or a missing
                    // value throws NumberFormatException and redirects to the list with an error.
                    this.processBean.setProcessId(Long.parseLong(this.processId));
                } catch (final NumberFormatException nfe) {
                    this.sendErrorMessage(this.getText("general_application.edit.error_al_cargar")
                            + MessagesUtils.noNullWithColon(nfe.getMessage()));
                    LOG.error("End edit con error" + nfe.getMessage(), nfe);
                    this.setLocation("");
                    return SUCCESS;
                }
            }

            // Paso 2.- Obtener el registro con todos los datos
            try {
                // The lookup key pairs the id with the logged-in user's NIF, and the stored record
                // replaces whatever was bound from the request.
                this.processBean = GeneralApplicationManager.getGeneralApplicationClient().getGeneralApplication(
                        new NumberBean(this.processBean.getProcessId(), usuario.getNif()));
            } catch (final Fault f) {
                // A connection fault stops the edit with the "error" result instead of the list
                // redirect used for core exceptions.
                LOG.error("Error al conectar con el core", f);
                this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
                return "error";
            }
            // Paso 3.- Si estoy editando una solicitud general existente, me
            // aseguro de que la puede editar el usuario que me lo pide
            if (this.processBean != null) {
                LOG.debug("Solicitud general a editar con id: " + this.processBean.getProcessId()
                        + "  Usuario con nif : " + usuario.getNif());
                LOG.debug("NIF usuario logueado: " + usuario.getNif());
                LOG.debug("NIF usuario Solicitud General: " + this.processBean.getUser().getNif());

                // Only the owner may edit, meaning the session NIF must equal the application's
                // user NIF, and only while the application is unregistered, with a null regNumber.
                // Otherwise the exception thrown here is caught below, and the user is redirected
                // to the list with the load error.
                if (!usuario.getNif().equals(this.processBean.getUser().getNif())
                        || this.processBean.getRegNumber() != null) {
                    LOG.warn("Se ha intentado realizar un acceso no autorizado");
                    throw new SssCoreException("Acceso no autorizado", "Acceso no autorizado");
                }
            }

            // Paso 4.- Activar el tipo de notificación
            if (this.processBean != null) {
                // The flags are checked in order: sntOn wins over postalOn, and if neither is set
                // the result is "off". For example, if both flags are true, the page gets "sntOn".
                if (this.processBean.getNotification().getSntOn()) {
                    this.setNotification("sntOn");
                } else {
                    if (this.processBean.getNotification().getPostalOn()) {
                        this.setNotification("postalOn");
                    } else {
                        this.setNotification("off");
                    }
                }
            }

            // Paso 5.- Log de traza
            LOG.debug("End edit");

            // Paso 6.- Envío a la página de edición
            if (this.processBean != null) {
                // INPUT renders the form filled with the loaded bean; the code below is reached
                // only when the core returned null.
                return INPUT;
            }

            this.sendErrorMessage(this.getText("general_application.edit.error_al_cargar"));
            this.setLocation("");
            return SUCCESS;

        } catch (final SssCoreException ex) {
            // This catch handles both the ownership rejection above and core failures, and it
            // always ends with a redirect to the list carrying the load error.
            this.sendErrorMessage(this.getText("general_application.edit.error_al_cargar")
                    + MessagesUtils.noNullWithColon(ex.getMsg()));
            LOG.error("End edit con error" + ex.getMsg(), ex);
            this.setLocation("");
            return SUCCESS;

        }

    }

    /**
     * Acción para añadir un documento adjunto a la Solicitud general.
     *
     * @return el tipo de salida.
     */
    @Action(value = "new-attachment", results = {
            @Result(name = "new_general_application_document", location = "new_general_application_document", type = "tiles") })
    public String newAttachment() {

        // Validation runs before this action, so an empty subject returns to the form. Otherwise
        // the current form data is saved first, so nothing typed is lost when the upload page
        // opens.
        LOG.trace(" Begin newAttachment");

        try {
            final User usuario = (User) this.getSession().get("sessionUserLogin");

            // This is the same preparation sequence as in update: convert the bean, clear the
            // back-references, then stamp the acting NIF.
            this.processBean = (GeneralApplicationBean) this.createProcessBean(this.processBean);

            // Evitamos problemas de cascada
            this.processBean.getNotification().setProcess(null);
            this.processBean.getUser().setProcess(null);
            this.processBean.setUsuario(usuario.getNif());

            // Se actualiza
            this.processBean = GeneralApplicationManager.getGeneralApplicationClient().updateGeneralApplication(
                    this.processBean);

            LOG.trace(" End newAttachment");

            // The bean the core returned replaces the field before the upload page renders, so
            // that page works with the saved application and its id.
            return "new_general_application_document";

        } catch (final SssCoreException ex) {

            LOG.error(" Error Create : ", ex);

            // noNull guards a null title, so the message still formats when the failed bean has no
            // title yet.
            this.addActionError(MessagesUtils.formatMessage(
                    this.getText("general_application.guardada.error"),
                    new Object[] { MessagesUtils.noNull(this.processBean.getTitle()) })
                    + MessagesUtils.noNullWithColon(ex.getMsg()));

            // Unlike update, a core error here returns INPUT, so the form is shown again with an
            // inline action error instead of redirecting.
            return INPUT;
        } catch (final Fault f) {// NOSONAR
            LOG.error("Error conectando con el CORE");
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

    }

    /**
     * Acción para adjuntar un documento a la Solicitud general.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "update-attachment", results = { @Result(name = "edit", location = "${location}", type = "redirectAction") })
    public String updateAttachment() {

        LOG.trace("Begin updateAttachment");

        try {

            // The uploaded temporary file is wrapped in a DataHandler so it can travel as the
            // attachment content.
            final DataSource dataSource = new FileDataSource(this.docFichero);
            final DataHandler fichero = new DataHandler(dataSource);

            final User usuario = (User) this.getSession().get("sessionUserLogin");
            // The attachment bean comes from the base class. It is filled with the uploader's NIF,
            // the full name built as name, surname1 and surname2 separated by spaces, the fixed
            // application id "SSS", the content, and the original file name.
            this.getProcAttachmentBean().setUsuario(usuario.getNif());
            this.getProcAttachmentBean().setUserFullName(
                    usuario.getName() + " " + usuario.getSurname1() + " " + usuario.getSurname2());
            this.getProcAttachmentBean().setApplicationId("SSS");
            this.getProcAttachmentBean().setData(fichero);
            this.getProcAttachmentBean().setName(this.docFicheroFileName);

            // Si no me trae el fichero, valido el aporte y lanzo error
            if (this.docFichero == null) {
                // With no file uploaded, the user goes back to the edit page. The id is read from
                // the raw processBean.processId request parameter, because validation is skipped
                // for this action.
                this.addActionError(this.getText("general_application.adjuntado.obligatorio"));
                this.setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
                return "edit";
            }

            // Obtenemos la solicitud general y cambiamos el usuario para las
            // comprobaciones
            final NumberBean numberBean = new NumberBean(this.processBean.getProcessId(), usuario.getNif());
            // The application is reloaded by id and owner NIF, so the attachment is linked to the
            // stored record rather than to form values.
            this.processBean = GeneralApplicationManager.getGeneralApplicationClient().getGeneralApplication(numberBean);

            final UserBean autorizado = new UserBean();
            autorizado.setNif(usuario.getNif());
            autorizado.setName(usuario.getName());
            autorizado.setSurname1(usuario.getSurname1());
            autorizado.setSurname2(usuario.getSurname2());
            // The loaded application's user is replaced with a fresh UserBean built from the
            // session user, so the attachment is created under the uploader's identity.
            this.processBean.setUser(autorizado);
            this.processBean.setUsuario(usuario.getNif());

            this.getProcAttachmentBean().setProcess(this.processBean);

            final ExtendedProcessBean extendedProcess = new ExtendedProcessBean();

            // setAdminData runs on the reloaded bean before the organism, procedure and department
            // names are read back through the inherited getters into the extended data.
            this.setAdminData(this.processBean);

            extendedProcess.setOrganismName(this.getOrganismName());
            extendedProcess.setProcedureDescription(this.getProcedureName());
            extendedProcess.setDepartmentName(this.getDepartamentName());

            // Intentamos crear el adjunto
            final ProcAttachmentBean proAttachmentBean = ProAttachmentManager.getProcAttachmentClient()
                    .createAttachment(this.getProcAttachmentBean(), extendedProcess);
            // Success is judged only by a non-null oid on the returned attachment. A null oid
            // produces an error message, but the user is still redirected to edit like a success.
            if (proAttachmentBean.getOid() != null) {
                this.sendInfoMessage(MessagesUtils.formatMessage(
                        this.getText("nuevo_documento_av.adjuntado.ok"),
                        new Object[] { proAttachmentBean.getName() }));

                LOG.debug("Almacenado correctamente");
            } else {
                this.sendErrorMessage(MessagesUtils.formatMessage(
                        this.getText("nuevo_documento_av.adjuntado.error"),
                        new Object[] { proAttachmentBean.getName() }));

                LOG.debug("No se ha devuelto correctamente");
            }

        } catch (final SssCoreException ex) { // NOSONAR
            // Core exceptions become a flash error and fall through to the redirect below, while
            // connection faults end at the "error" result.
            LOG.error("Ha fallado ccsv");
            this.sendErrorMessage(MessagesUtils.formatMessage(
                    this.getText("nuevo_documento_av.adjuntado.error"),
                    new Object[] { this.getProcAttachmentBean().getName() }) + MessagesUtils.noNullWithColon(ex.getMsg()));

        } catch (final Fault f) {// NOSONAR
            LOG.error("Error al conectar con el CORE.", f);
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        LOG.trace("End updateAttachment");

        // For example, a request with processBean.processId=42 comes back to edit/42, where the
        // flash messages are shown.
        this.setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
        return "edit";
    }

    /**
     * Acción para actualizar la Solicitud general y preparar su firma.
     *
     * @return el tipo de salida.
     */
    @Action(value = "confirm-register", results = {
            @Result(name = "show_register", location = "sign_document_general_application", type = "tiles"),
            @Result(name = "edit", location = "${location}", type = "redirectAction") })
    public String confirmRegister() {

        // Validation runs first. The action then saves the form, builds the summary PDF, and
        // prepares the data the signing page needs.
        LOG.trace("Begin confirmRegister");

        try {
            final User usuario = (User) this.getSession().get("sessionUserLogin");

            // This is the same preparation sequence as in update, so the stored application
            // matches what the user is about to sign.
            this.processBean = (GeneralApplicationBean) this.createProcessBean(this.processBean);

            // Evitamos problemas de cascada
            this.processBean.getNotification().setProcess(null);
            this.processBean.getUser().setProcess(null);
            this.processBean.setUsuario(usuario.getNif());

            // Como pueden haberse modificado, cargamos los datos de organismo
            final ExtendedProcessBean extendedProcess = DepartmentOrganism
                    .extendedDataFromDepartmentCode(this.processBean.getOrganismCode());

            // The extended organism data was looked up from the submitted bean before this update
            // replaced the field with the core's saved copy.
            this.processBean = GeneralApplicationManager.getGeneralApplicationClient().updateGeneralApplication(
                    this.processBean);

            LOG.debug("Actualizada la GeneralApplicationBean");

            // Obtengo el pdf resumen de la solicitud.
            this.setAdminData(this.processBean);

            // The NIF is set again because the bean returned by the update replaced the one
            // stamped earlier.
            this.processBean.setUsuario(usuario.getNif());

            // The summary PDF bytes are kept in the session so that register signs and submits
            // exactly what the user saw, and so that showDoc can serve them before any CSV exists.
            final byte[] fichero = GeneralApplicationManager.getGeneralApplicationClient().makeProcessDocument(
                    this.processBean, extendedProcess);
            this.getSession().put("GeneralApplicationDocument", fichero);

            LOG.debug(fichero != null ? "File a registrar de " + fichero.length + " bytes"
                    : "No se ha recuperado archivo");

            if (fichero != null) {
                // The signing page receives the PDF as Base64 text. When no file came back,
                // dataToSign64 is left as it was.
                this.setDataToSign64(BASE64Encoder.encode(fichero));
            }

            this.setArrayCAs(this.getCAs());

            // The application is reloaded only to copy its current attachments, including any
            // added through update-attachment, onto the bean shown on the signing page.
            final GeneralApplicationBean newGeneralApplication = GeneralApplicationManager
                    .getGeneralApplicationClient().getGeneralApplication(
                            new NumberBean(this.processBean.getProcessId(), usuario.getNif()));

            this.processBean.setAttachments(newGeneralApplication.getAttachments());

        } catch (final SssCoreException ex) {

            LOG.error("Error showRegister ", ex);

            this.sendErrorMessage(this.getText("general_application.documento_resumen.mostrar")
                    + MessagesUtils.noNullWithColon(ex.getMsg()));

            // processId is rebuilt from the bean so the redirect goes back to edit/{id} for the
            // same draft; for example, id 42 becomes "42".
            this.processId = String.valueOf(this.processBean.getProcessId());

            this.setLocation("edit/" + this.processId);

            return "edit";
        } catch (final Fault f) {// NOSONAR
            LOG.error("Error al conectar con el CORE", f);
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        LOG.trace("End confirmRegister");
        // "show_register" renders the signing tile with the summary data, the CA list and the
        // attachments prepared above.
        return "show_register";
    }

    /**
     * Visualiza una Solicitud general que se ha enviado al registro.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "show/{processId}", results = {
            @Result(name = "detail", location = "general_application_detail", type = "tiles"),
            @Result(name = "input", type = "redirectAction", params = {
                    "namespace", "/general-applications",
                    "actionName", "" }) })
    public String show() {

        LOG.trace("Begin show");

        try {

            // Both session entries left by the signing flow are cleared, so viewing a registered
            // application can't reuse a pending summary or signatures.
            this.getSession().remove("GeneralApplicationDocument");
            this.getSession().remove("signatures");

            final User usuario = (User) this.getSession().get("sessionUserLogin");

            this.retrieveMessages();
            // Si la solicitud es null, es porque se ha accedido desde el
            // listado
            if (this.processBean == null) {
                this.processBean = new GeneralApplicationBean();
                try {
                    // This follows the same path-segment parsing as edit; a non-numeric id
                    // redirects to the list with the detail error.
                    this.processBean.setProcessId(Long.parseLong(this.processId));
                } catch (final NumberFormatException nfe) {
                    this.sendErrorMessage(this.getText("general_application.detail.error")
                            + MessagesUtils.noNullWithColon(nfe.getMessage()));
                    LOG.error("End show", nfe);
                    this.setLocation("");
                    return SUCCESS;
                }
            }

            // Obtenemos la solicitud generla con todos sus datos
            this.processBean = GeneralApplicationManager.getGeneralApplicationClient().getGeneralApplication(
                    new NumberBean(this.processBean.getProcessId(), usuario.getNif()));

            // Only registered applications, with a non-null regNumber, can be shown. A draft gets
            // an error, and INPUT, which this action maps to a redirect to the namespace's default
            // action.
            if (this.processBean.getRegNumber() == null) {
                this.sendErrorMessage(this.getText("general_application.detail.no_registrada"));
                return INPUT;
            }

            // setAdminData runs only for registered applications, just before the detail tile
            // renders.
            this.setAdminData(this.processBean);

            LOG.trace("End show");

            return "detail";
        } catch (final Fault f) { // NOSONAR
            LOG.error("Error al conectar con el CORE.", f);
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        } catch (final SssCoreException ex) {// NOSONAR
            // Core exceptions redirect to the list with the detail error, while connection faults
            // render the "error" result.
            this.sendErrorMessage(this.getText("general_application.detail.error")
                    + MessagesUtils.noNullWithColon(ex.getMsg()));
            LOG.error("End show", ex);
            this.setLocation("");
            return SUCCESS;

        }

    }

    /**
     * Acción final para registrar la Solicitud general.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "register")
    public String register() {

        LOG.trace("Begin register");

        try {

            // Validation is skipped because the form is not posted again. This action relies on
            // confirm-register having stored the summary bytes under "GeneralApplicationDocument",
            // and those bytes, not a regenerated document, are what get submitted.
            final User usuario = (User) this.getSession().get("sessionUserLogin");

            // Guardamos los datos en la solicitud general.
            final byte[] bytesSign = (byte[]) this.getSession().get("GeneralApplicationDocument");

            // Como vamos a pegarle una firma, usamos el tipo especial
            final DataHandler signDataHandler = new DataHandler(new ByteArrayDataSource(bytesSign,
                    "application/octet-stream"));

            // The application is reloaded from the core by id and owner NIF, so the submitted
            // content comes from the stored record rather than from request fields.
            final NumberBean toRetrieve = new NumberBean(this.processBean.getProcessId(), usuario.getNif());
            this.processBean = GeneralApplicationManager.getGeneralApplicationClient().getGeneralApplication(toRetrieve);

            // The stored summary bytes become the document, and the signature from the base
            // class's getSignedData is attached alongside them.
            this.processBean.setDocData(signDataHandler);
            this.processBean.setDocSignData(this.getSignedData());

            // Obtenemos el código del organismo
            final String organismCode = this.processBean.getOrganismCode();
            LOG.debug("Codigo de organismo" + organismCode);

            // The extended data passed to the submission is looked up from the application's
            // department code.
            final ExtendedProcessBean extendedProcess = DepartmentOrganism
                    .extendedDataFromDepartmentCode(this.processBean.getDepartmentCode());

            // Evitamos problemas de cascada
            this.processBean.getNotification().setProcess(null);
            this.processBean.getUser().setProcess(null);
            this.processBean.setUsuario(usuario.getNif());

            // The core returns the submitted application. A success message is shown only when
            // that result is non-null and carries a registration number; otherwise the redirect
            // happens with no message.
            this.processBean = GeneralApplicationManager.getGeneralApplicationClient().submitGeneralApplication(
                    this.processBean, extendedProcess);

            // Mostramos el mensaje con el número de registro si todo ha ido bien
            if ((this.processBean != null) && (this.processBean.getRegNumber() != null)) {
                this.sendInfoMessage(MessagesUtils.formatMessage(
                        this.getText("general_application.accion.firma_registrar.ok"),
                        new Object[] { this.processBean.getTitle() }));
            }

            // Si hay algún problema mostramos el error
        } catch (final SssCoreException ex) {

            LOG.error("Problemas al remitir una Solicitud general: " + ex.getMsg(), ex);

            // The title comes from whatever processBean holds when the exception is thrown, which
            // may be the reloaded record.
            this.sendErrorMessage(MessagesUtils.formatMessage(
                    this.getText("general_application.accion.firma_registrar.error"),
                    new Object[] { this.processBean.getTitle() }) + MessagesUtils.noNullWithColon(ex.getMsg()));

        } catch (final Fault f) {// NOSONAR
            LOG.error("Error al conectar con el CORE.", f);
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        LOG.trace("End register");

        // Both success and core failure end with the redirect to the list, where the flash message
        // appears.
        this.setLocation("");
        return SUCCESS;
    }

    /**
     * Vuelve a la pantalla anterior.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "back-show", results = @Result(name = "success", type = "redirectAction", location = "${location}"))
    public String backShow() {
        // Unlike backEdit, the target uses the bound processId field directly; for example,
        // processId "42" redirects to show/42.
        this.setLocation("show/" + this.processId);
        return SUCCESS;
    }

    /**
     * Acción que descarga el PDF resumen de la Solicitud general.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Actions({
            // The path form binds the id and the document CSV from the URL. The bare form serves
            // the summary still held in the session during signing.
            @Action(value = "show-doc/{processId}/{processBean.docCsv}", results = @Result(name = "download", type = "stream")),
            @Action(value = "show-doc", results = @Result(name = "download", type = "stream")) })
    public String showDoc() {
        LOG.trace("Begin showDoc");

        try {

            // Si tenemos en sesión el documento PDF resumen, lo usamos para
            // decargarlo.
            if (this.getSession().get("GeneralApplicationDocument") != null) {
                // Bytes in the session take priority. They are served under the file-name text
                // with no CSV, because the unregistered summary has no CSV yet.
                final byte[] doc = (byte[]) this.getSession().get("GeneralApplicationDocument");

                final DataSource arrayDataSource = new ByteArrayDataSource(doc, "application/pdf");

                this.setInputStream(arrayDataSource.getInputStream());

                this.getInputStream().close();

                this.setContentType("application/pdf");
                this.setContentDisposition("attachment; filename=\""
                        + this.getText("general_application.nombre_fichero.documento.sin_csv") + ".pdf" + "\"");
            } else { // Descargamos el documento resumen de la solicitud
                // Without session bytes, the stored summary is looked up by document type 1, the
                // CSV from the URL, and the process id; showRegDoc uses type 2 for the receipt.
                final AttachmentSearch attachmentSearch = new AttachmentSearch();
                attachmentSearch.setDocumentType(1);
                attachmentSearch.setCsv(this.processBean.getDocCsv());

                // Si me viene el id de procedimiento en la URL, lo guardo
                // (si no, fallará luego el metodo)
                try {
                    // The id is parsed before the core call. For example, "abc" ends at the
                    // "error" result without contacting the core.
                    attachmentSearch.setIdAportacion(Long.parseLong(this.processId));
                } catch (final NumberFormatException nfe) {
                    LOG.error(" DownloadGeneralApplication error ", nfe);
                    this.addActionError(this.getText("appeal.documento_resumen.descargado.error")
                            + MessagesUtils.noNullWithColon(nfe.getMessage()));
                    return "error";
                }
                attachmentSearch.setTraerFichero(Boolean.TRUE);
                final Attachment fichero = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);
                final DataHandler document = fichero.getDocumento();

                // Si el fichero es nulo, no mostramos la acción de descargar y
                // mostramos el mensaje de error
                if (document == null) {
                    // A missing document redirects to the list with an error, so no empty stream
                    // is sent.
                    this.addActionError(this.getText("appeal.documento_resumen.descargado.error"));
                    this.setLocation("");
                    return SUCCESS;
                }

                this.setInputStream(document.getInputStream());
                // The file name joins the resource text, the CSV returned by the core, and ".pdf",
                // wrapped in quotes inside an attachment Content-Disposition header.
                this.setContentDisposition("attachment; filename=\""
                        + this.getText("general_application.nombre_fichero.documento") + fichero.getCsv()
                        + ".pdf" + "\"");

                this.setContentType("application/pdf");
            }

        } catch (final Fault f) { // NOSONAR
            LOG.error("Error al conectar con el CORE.", f);
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        } catch (final SssCoreException ex) {
            LOG.error(" DownloadGeneralApplication error ", ex);
            this.addActionError(this.getText("appeal.documento_resumen.descargado.error")
                    + MessagesUtils.noNullWithColon(ex.getMsg()));
            return "error";
        } catch (final IOException e) {
            // IOException can come from opening either the session byte stream or the remote
            // DataHandler stream.
            LOG.error(" DownloadGeneralApplication error ", e);
            this.addActionError(this.getText("appeal.documento_resumen.descargado.error"));
            return "error";
        }

        LOG.trace("End showDoc");
        return "download";
    }

    /**
     * Acción que descarga el justificante de registro de la Solicitud general.
     *
     * @return el tipo de salida.
     */
    @SkipValidation
    @Action(value = "show-reg-doc/{processId}/{processBean.regDocCsv}", results = @Result(name = "download", type = "stream"))
    public String showRegDoc() {
        // This mirrors the stored-document branch of showDoc, but for the registration receipt: it
        // binds the id and receipt CSV from the URL and streams the PDF.
        LOG.trace("Begin showRegDoc ");

        try {
            // Paso 1.- Cargamos el attachmentSearch con los datos
            final AttachmentSearch attachmentSearch = new AttachmentSearch();

            // paso 2.- Si me viene el id de procedimiento en la URL, lo guardo
            // (si no, fallará luego el método)
            try {
                // For example, a processId of "12" becomes idAportacion 12L, while a non-numeric
                // id ends at the "error" result before any search is made.
                attachmentSearch.setIdAportacion(Long.parseLong(this.processId));
            } catch (final NumberFormatException nfe) {
                LOG.error("downloadDocRegister error ", nfe);
                this.addActionError(this.getText("appeal.justificante_srt.descargado.error")
                        + MessagesUtils.noNullWithColon(nfe.getMessage()));
                return "error";
            }
            // paso 3.- Terminamos de cargar el attachmentSearch
            attachmentSearch.setTraerFichero(Boolean.TRUE);
            attachmentSearch.setCsv(this.processBean.getRegDocCsv());
            // Document type 2, paired with the receipt CSV, distinguishes this lookup from
            // showDoc's summary lookup, which uses type 1.
            attachmentSearch.setDocumentType(2);

            // paso 4.- Llamada al WS del Core para traer el fichero
            final Attachment fichero = ProAttachmentManager.getProcAttachmentClient()
                    .getAttachment(attachmentSearch);

            final DataHandler document = fichero.getDocumento();

            // Si el fichero es nulo, no mostramos la acción de descargar y
            // mostramos el mensaje de error
            if (document == null) {
                // A null document redirects to the list with the receipt error instead of
                // streaming nothing.
                this.addActionError(this.getText("appeal.justificante_srt.descargado.error"));
                this.setLocation("");
                return SUCCESS;
            }

            // Paso 5.- Seteamos los parámetros necesarios para decargar
            this.setInputStream(document.getInputStream());
            this.setContentType("application/pdf");
            // The file name joins the receipt resource text, the CSV returned by the core, and
            // ".pdf".
            this.setContentDisposition("attachment; filename=\""
                    + this.getText("general_application.nombre_fichero.justificante_srt") + fichero.getCsv() + ".pdf"
                    + "\"");
        } catch (final Fault f) { // NOSONAR
            LOG.error("Error al conectar con el CORE.", f);
            this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        } catch (final SssCoreException ex) {
            LOG.error("downloadDocRegister error ", ex);
            this.addActionError(this.getText("appeal.justificante_srt.descargado.error")
                    + MessagesUtils.noNullWithColon(ex.getMsg()));
            return "error";
        } catch (final IOException e) {
            // Unlike showDoc, the IOException text is appended to the message through
            // noNullWithColon.
            LOG.error("downloadDocRegister error ", e);
            this.addActionError(this.getText("appeal.justificante_srt.descargado.error")
                    + MessagesUtils.noNullWithColon(e.getMessage()));
            return "error";
        }

        LOG.trace("End showRegDoc ");
        return "download";

    }

    /**
     * Obtiene el id del proceso.
     *
     * @return proccessId
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Establece el id del proceso.
     *
     * @param processId
     */
    public void setProcessId(final String processId) {
        // This is bound from the {processId} path segment in the edit, show, show-doc and
        // show-reg-doc mappings, and it stays a string until each action parses it.
        this.processId = processId;
    }

    /**
     * Obtiene el emisor.
     *
     * @return issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Establece el emisor.
     *
     * @param issuer
     */
    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    /**
     * Obtiene el serialNumber.
     *
     * @return serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Establece el serialNumber.
     *
     * @param serialNumber
     */
    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Obtiene la entidad.
     *
     * @return entidad
     */
    public String getEntidad() {
        return entidad;
    }

    /**
     * Establece la entidad.
     *
     * @param entidad
     */
    public void setEntidad(final String entidad) {
        this.entidad = entidad;
    }

    /**
     * Obtiene el codigo de organismo.
     *
     * @return codOrganismo
     */
    public String getCodOrganismo() {
        return codOrganismo;
    }

    /**
     * Establece el codigo de organismo.
     *
     * @param codOrganismo
     */
    public void setCodOrganismo(final String codOrganismo) {
        this.codOrganismo = codOrganismo;
    }

    /**
     * Obtiene el source.
     *
     * @return source
     */
    public String getSource() {
        return source;
    }

    /**
     * Establece el source.
     *
     * @param source
     */
    public void setSource(final String source) {
        this.source = source;
    }

    /**
     * Obtiene la fecha.
     *
     * @return date
     */
    public String getDate() {
        // The date is generated once by Utiles.generateDate when the action is constructed; with
        // prototype scope, each new instance gets its own value.
        return date;
    }

    /**
     * Establece la fecha.
     *
     * @param date
     */
    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * Devuelve el bean del proceso.
     *
     * @return el bean del proceso
     */
    public GeneralApplicationBean getProcessBean() {
        return this.processBean;
    }

    /**
     * Establece el bean del proceso.
     *
     * @param processBean
     *            el parámetro processBean a establecer
     */
    public void setProcessBean(final GeneralApplicationBean processBean) {
        // Struts binds nested parameters through this bean, for example processBean.processId from
        // forms or processBean.docCsv and processBean.regDocCsv from URL segments.
        this.processBean = processBean;
    }

    /**
     * Obtiene el documento adjunto.
     *
     * @return docFichero
     */
    public File getDocFichero() {
        return docFichero;
    }

    /**
     * Establece el documento adjunto.
     *
     * @param docFichero
     */
    public void setDocFichero(final File docFichero) {
        // The three docFichero properties follow the upload naming convention of field,
        // fieldContentType and fieldFileName, so one upload field named docFichero fills all
        // three.
        this.docFichero = docFichero;
    }

    /**
     * Obtiene el content type del documento adjunto.
     *
     * @return docFicheroContentType
     */
    public String getDocFicheroContentType() {
        return docFicheroContentType;
    }

    /**
     * Establece el content type del documento adjunto.
     *
     * @param docFicheroContentType
     */
    public void setDocFicheroContentType(final String docFicheroContentType) {
        this.docFicheroContentType = docFicheroContentType;
    }

    /**
     * Obtiene el nombre del fichero adjunto.
     *
     * @return docFicheroFileName
     */
    public String getDocFicheroFileName() {
        return docFicheroFileName;
    }

    /**
     * Establece el nombre del fichero adjunto.
     *
     * @param docFicheroFileName
     */
    public void setDocFicheroFileName(final String docFicheroFileName) {
        this.docFicheroFileName = docFicheroFileName;
    }

}
