/*
 * Struts 2 action for the /allegations namespace that lets the logged-in user create, edit, attach
 * files to, sign and register an allegation, and download its summary and registry receipt PDFs.
 * Every action reads the user from the session key sessionUserLogin and calls the remote core
 * through the AllegationManager and ProAttachmentManager clients. An SssCoreException becomes a
 * user message plus a redirect, while a Fault becomes an action error and the "error" result.
 * Signing depends on call order: confirmRegister stores the generated document bytes under the
 * session key ProcessDocument, register reads them back, and edit and show remove that key. The
 * class is prototype-scoped, so each instance carries the state of a single request.
 */
package es.ralranor.sss.pub.action.allegation;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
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
import es.ralranor.sss.pub.util.data.manager.AllegationManager;
import es.ralranor.sss.pub.util.data.manager.ProAttachmentManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * @description Esta clase recibe la información de la alegacion
 *
 */
@Scope(value = "prototype")
@Namespace(value = "/allegations")
@Results(value = {
		@Result(name = "input", location = "new_edit_allegation", type = "tiles"),
		@Result(name = "success", location = "${location}", type = "redirectAction")
})
public final class AllegationManageAction extends ProcessBaseAction {
	/**
	 * El Id que se utiliza generar el serializable de java
	 */
	private static final long serialVersionUID = -8735225566237172704L;

	/**
	 * Generador de Logs
	 */
	private static final Logger LOG = Logger
			.getLogger(AllegationManageAction.class);

	// Message key for failed summary-document downloads in showDoc; one branch of showDoc writes
	// the same key as a literal string.
	private static final String ALLEGATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR = "allegation.documento_resumen.descargado.error";
	// Message key used by every failure path of showRegDoc.
	private static final String ALLEGATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR = "allegation.justificante_srt.descargado.error";

	// Uploaded file bound by the Struts file upload; updateAttachment wraps it in a
	// FileDataSource, and a null value means no file was sent.
	private File docFichero;
	// Filled by Struts from the upload, following the <field>ContentType naming rule.
	private String docFicheroContentType;
	// Original client-side file name, following the <field>FileName rule; it becomes the
	// attachment name and appears in error messages.
	private String docFicheroFileName;
	// Bound from form fields on a request, then replaced in most actions by the bean the core
	// returns, so later steps see the stored data rather than the posted data.
	private AllegationBean processBean;
	// Bound from URL patterns such as edit/{processId}; it is parsed with Long.parseLong, and
	// non-numeric text is reported to the user instead of being thrown.
	private String processId;
	// Set once at construction from Utiles.generateDate.
	private String date = Utiles.generateDate();
	// Set by the download actions before they return "download"; it overrides the accessor of the
	// base class.
	private String contentType;
	// Holds the attachment header with the file name that showDoc and showRegDoc build.
	private String contentDisposition;
	private String issuer;
	private String serialNumber;
	private String entidad;
	private String codOrganismo;
	private String source;
	private String nombreFichero;

	// Runs for every action in this class and sets the menu marker to 3.
	@Override
	public void prepare() {
		setAuxMarkMenu(3);
	}

	/**
	 * Se sobreescribe el metodo validate para definir las validaciones a
	 * realizar
	 */
	@Override
	public void validate() {
		// Struts calls this only for actions without @SkipValidation (update, confirmRegister,
		// new-attachment); any error sends the user back to the new_edit_allegation form.
		LOG.trace("Begin validate");
		preValidate(processBean);
		// A null bean, null text or whitespace-only text fails as "required"; the trimmed length
		// is used only for this emptiness test.
		if (processBean != null && processBean.getText() != null
				&& processBean.getText().trim().length() != 0) {
			// The limit applies to the untrimmed text, so trailing spaces count: 995 letters plus
			// 10 spaces gives 1005 and fails.
			if (processBean.getText().length() > 1000) {
				addActionError(getText("documentacion_aportada.contenido.excedido"));
			}
		} else {
			addActionError(getText("documentacion_aportada.contenido.obligatorio"));
		}
		postValidate(processBean);
		LOG.debug(" End validate");
	}

	/**
	 * Volver a la pantalla de edicion
	 */
	@SkipValidation
	@Action(value = "back-edit", results = { @Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backEdit() {
		// Redirects to edit/<id> using the id posted inside processBean, so the form must submit
		// processBean.processId.
		setLocation("edit/" + processBean.getProcessId());
		return "success";
	}

	/**
	 * Guarda los datos de la alegacion
	 */
	@Action(value = "update")
	public String update() {
		LOG.trace("Begin update");
		// Starts as empty so that a failure before the core answers still formats the error
		// message with an empty title.
		String titleAllegation = "";
		try {
			final User usuario = (User) getSession().get("sessionUserLogin");
			// The base class builds the bean from the submitted form before it is sent to the
			// core.
			processBean = (AllegationBean) this.createProcessBean(processBean);
			// The notification and the user lose their process reference before every update or
			// submit call in this class.
			processBean.getNotification().setProcess(null);
			processBean.getUser().setProcess(null);
			// The core receives the NIF of the logged-in user as the acting user.
			processBean.setUsuario(usuario.getNif());
			final AllegationBean updateAllegation = AllegationManager.getAllegationClient()
					.updateAllegation(processBean);
			titleAllegation = updateAllegation.getTitle() ;
			sendInfoMessage(MessagesUtils.formatMessage(
					getText("allegation.guardada.ok"),titleAllegation));
		} catch (final SssCoreException ex) {
			LOG.error("Error save", ex);
			sendErrorMessage(MessagesUtils.formatMessage(
					getText("allegation.guardada.error"),titleAllegation)
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (final Fault f) {
			LOG.error("Error save", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		LOG.debug("End update");
		// An empty location makes redirectAction target the namespace's default action.
		setLocation("");
		return "success";
	}

	/**
	 * @description Muestra el documento resumen de una alegacion para su firma
	 */
	@Action(value = "confirm-register", results = {
			@Result(name = "show_register", location = "sign_document_allegation", type = "tiles"),
			@Result(name = "edit", location = "edit/${processId}", type = "redirectAction", params = { "processId", "${processId}" }) })
	public String confirmRegister() {
		// Saves the allegation, builds its summary document, keeps the bytes in session for
		// register, and exposes them Base64-encoded for signing along with the accepted CAs.
		LOG.trace("Begin confirmRegister");
		try {
			final User usuario = (User) getSession().get("sessionUserLogin");
			processBean = (AllegationBean) this.createProcessBean(processBean);
			processBean.getNotification().setProcess(null);
			processBean.getUser().setProcess(null);
			processBean.setUsuario(usuario.getNif());
			// From here on processBean is the stored version returned by the core.
			processBean = AllegationManager.getAllegationClient()
					.updateAllegation(processBean);
			LOG.debug("Actualizada la alegación");

			final ExtendedProcessBean extendedData = new ExtendedProcessBean();
			// Called before the three getters below, which supply the organism, procedure and
			// department names passed to document generation.
			this.setAdminData(processBean);
			extendedData.setOrganismName(getOrganismName());
			extendedData.setProcedureDescription(getProcedureName());
			extendedData.setDepartmentName(getDepartamentName());
			// Set again because the bean was just replaced by the core's copy.
			processBean.setUsuario(usuario.getNif());
			final byte[] fichero = AllegationManager.getAllegationClient()
					.makeProcessDocument(processBean, extendedData);
			// register signs and submits exactly these bytes, and showDoc serves them while the
			// key is present.
			getSession().put("ProcessDocument", fichero);
			LOG.debug("Longitud del fichero a resgistrar:: " + fichero.length + " bytes");
			// The signer receives the same bytes stored in session, Base64-encoded.
			this.setDataToSign64(BASE64Encoder.encode(fichero));
			this.setArrayCAs(this.getCAs());
			// A fresh read is used only for its attachment list; all other data stays from the
			// update result.
			final AllegationBean newAllegationBean = AllegationManager
					.getAllegationClient().getAllegation(
							new NumberBean(processBean.getProcessId(), usuario
									.getNif()));
			processBean.setAttachments(newAllegationBean.getAttachments());
		} catch (final SssCoreException ex) {
			LOG.error("Error showRegister ", ex);
			sendErrorMessage(getText("allegation.documento_resumen.mostrar")
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			// processId is filled so the "edit" result can build the edit/${processId} redirect.
			processId = String.valueOf(processBean.getProcessId());
			return "edit";
		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		LOG.trace("End confirmRegister");
		return "show_register";
	}

	/**
	 * @description Registrar el documento resumen firmado de una alegacion
	 */
	@SkipValidation
	@Action(value = "register")
	public String register() {
		// Submits the document that confirmRegister left in session together with the user's
		// signature, routed to the SRT organism and register derived from the allegation's
		// organism code.
		LOG.trace("Begin register");
		try {
			final User usuario = (User) getSession().get("sessionUserLogin");
			// confirmRegister must have run earlier in the same session, because only it stores
			// these bytes.
			final byte[] bytesSign = (byte[]) getSession().get("ProcessDocument");
			final DataHandler signDataHandler = new DataHandler(
					new ByteArrayDataSource(bytesSign,
							"application/octet-stream"));
			// Only processId is taken from the request; everything else is reloaded from the core
			// for the current user's NIF.
			processBean = AllegationManager.getAllegationClient()
					.getAllegation(
							new NumberBean(processBean.getProcessId(), usuario
									.getNif()));
			processBean.setDocData(signDataHandler);
			// The signature comes from the base class and is sent alongside the unsigned document
			// bytes.
			processBean.setDocSignData(getSignedData());
			final String organismCode = processBean.getOrganismCode();
			LOG.debug("Codigo de organismo" + organismCode);
			// The organism code of the stored allegation selects the SRT code and register placed
			// in extendedData.
			final DepartmentOrganism departmentOrganism = DepartmentOrganism
					.getDepartmentOrganismByOrganismCode(organismCode);
			LOG.debug("SRTCode :" + departmentOrganism.getSrtCode()
					+ " y Register: " + departmentOrganism.getRegister());
			final ExtendedProcessBean extendedData = new ExtendedProcessBean();
			extendedData.setSrtOrganismCode(departmentOrganism.getSrtCode());
			extendedData.setRegister(departmentOrganism.getRegister());
			processBean.getNotification().setProcess(null);
			processBean.getUser().setProcess(null);
			processBean.setUsuario(usuario.getNif());
			processBean = AllegationManager.getAllegationClient()
					.submitAllegation(processBean, extendedData);
			// A success message appears only when the core returns a registration number;
			// otherwise the redirect happens with no message.
			if (processBean != null && processBean.getRegNumber() != null) {
				sendInfoMessage(MessagesUtils.formatMessage(
						getText("allegation.accion.firma_registrar.ok"),
						processBean.getTitle()));
			}
		} catch (final SssCoreException ex) {
			LOG.error("Problemas al remitir una alegacion: ", ex);
			// The failure message carries the title and the core's text after a colon, when that
			// text is present.
			sendErrorMessage(MessagesUtils
					.formatMessage(
							getText("allegation.accion.firma_registrar.error",
									processBean.getTitle()),
							processBean.getTitle())
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE: ", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		LOG.trace("End register");
		setLocation("");
		return "success";

	}

	/**
	 * Acción New. Prepara una alegación nueva
	 */
	@SkipValidation
	@Action(value = "new")
	public String add() {
		// Clears the alegacionExterna session flag that edit also removes.
		getSession().remove("alegacionExterna");

		// A blank allegation defaults to an interested natural person who is notified, so the form
		// opens with those options already chosen.
		processBean = new AllegationBean();
		processBean.setUser(new UserBean());
		processBean.getUser().setIsInterested(Boolean.TRUE);
		processBean.getUser().setInterestedIsLegalPerson(Boolean.FALSE);
		processBean.setNotification(new NotificationBean());
		processBean.getNotification().setNotifyInterested(Boolean.TRUE);

		return "input";
	}

	/**
	 * Guarda la alegación y muestra la pantalla para adjuntarle un documento
	 */
	@Action(value = "new-attachment", results = { @Result(name = "new_allegation_document", location = "new_allegation_document", type = "tiles") })
	public String newAttachment() {
		// Validation has run before this point; the form is saved and the attachment upload page
		// opens, while a core error returns the user to the form.
		LOG.trace(" Begin newAttachment");

		try {
			final User usuario = (User) getSession().get("sessionUserLogin");
			processBean = (AllegationBean) this.createProcessBean(processBean);
			processBean.getNotification().setProcess(null);
			processBean.getUser().setProcess(null);
			processBean.setUsuario(usuario.getNif());
			processBean = AllegationManager.getAllegationClient()
					.updateAllegation(processBean);
			LOG.trace(" End newAttachment");
			return "new_allegation_document";
		} catch (final SssCoreException ex) {
			LOG.error(" Error Create : ", ex);
			// noNull keeps the formatted message free of a null title when the bean has none.
			addActionError(MessagesUtils.formatMessage(getText("allegation.guardada.error"),MessagesUtils.noNull(processBean.getTitle()))
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			return "input";
		} catch (final Fault f) {
			LOG.error("Error conectando con el CORE");
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
	}

	/**
	 * Acción edición de una alegación
	 */
	@SkipValidation
	@Action(value = "edit/{processId}")
	public String edit() {
		// Loads an allegation for the form, but only for its own interested party and only while
		// it has no registration number.
		LOG.trace("Begin edit");
		getSession().remove("alegacionExterna");
		try {
			final User usuario = (User) getSession().get("sessionUserLogin");
			// Removes a leftover signing document so showDoc does not serve a stale file instead
			// of the stored one.
			getSession().remove("ProcessDocument");
			retrieveMessages();
			// When no bean was posted, the id comes from the URL; for example edit/abc fails to
			// parse and redirects to the default page with an error.
			if (processBean == null) {
				processBean = new AllegationBean();
				try {
					processBean.setProcessId(Long.parseLong(processId));
				} catch (final NumberFormatException nfe) {
					LOG.warn("Error al recuperar la alegación", nfe);
					sendErrorMessage(MessagesUtils.formatMessage(
							getText("allegation.edit.error_al_cargar")
							)
							+ MessagesUtils.noNullWithColon(nfe.getMessage()));
					setLocation("");
					return "success";
				}
			}

			// Cargo la alegacion relacionado al NIF del usuario
			try {
				// The NIF in the NumberBean limits the lookup to the logged-in user's allegations.
				processBean = AllegationManager.getAllegationClient()
						.getAllegation(
								new NumberBean(processBean.getProcessId(),
										usuario.getNif()));
			} catch (final Fault f) {
				LOG.error("Error al conectar con el core", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return "error";
			}

			/**
			 * Solo el propio interesado puede editar la alegacion y solo
			 * mientras no este registrada
			 */
			if (processBean != null
					&& (!usuario.getNif()
							.equals(processBean.getUser().getNif())
							|| processBean.getRegNumber() != null)) {
				LOG.warn("Se ha intentado realizar un acceso no autorizado");
				throw new SssCoreException("Acceso no autorizado",
						"Acceso no autorizado");
			}

			// formatteo la fecha
			if (processBean != null && processBean.getEnquiryRegDate() != null) {
				// Day 5 of month 3 becomes 05/03/ followed by the four-digit year.
				final SimpleDateFormat formateador = new SimpleDateFormat(
						"dd/MM/yyyy");
				formateador.setCalendar(GregorianCalendar.getInstance());
				setFecha(formateador.format(processBean.getEnquiryRegDate()));
			}

			// sntOn takes priority over postalOn, and when neither is set the form shows "off".
			if (processBean != null && processBean.getNotification() != null
					&& processBean.getNotification().getSntOn()) {
				setNotification("sntOn");
			} else if (processBean != null
					&& processBean.getNotification() != null
					&& processBean.getNotification().getPostalOn()) {
				setNotification("postalOn");
			} else {
				setNotification("off");
			}

			LOG.debug("End edit");
			return "input";
		} catch (final SssCoreException ex) {
			addActionError(getText("allegation.edit.error_al_cargar")
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			LOG.error("End edit con error" + ex.getMsg(), ex);
			setLocation("");
			return "success";
		}
	}

	/**
	 * Adjunta un documento a la alegación
	 */
	@SkipValidation
	@Action(value = "update-attachment", results = { @Result(name = "edit", location = "${location}", type = "redirectAction") })
	public String updateAttachment() {
		// Builds the attachment from the upload and the session user, links it to the reloaded
		// allegation, and creates it in the core; it always returns to the edit page for the
		// posted processBean.processId.
		LOG.trace("Begin updateAttachment");
		try {
			final FileDataSource fileDataSource = new FileDataSource(docFichero);
			final DataHandler fichero = new DataHandler(fileDataSource);

			final User usuario = (User) getSession().get("sessionUserLogin");
			this.getProcAttachmentBean().setUsuario(usuario.getNif());
			this.getProcAttachmentBean().setUserFullName(
					usuario.getName() + " " + usuario.getSurname1() + " "
							+ usuario.getSurname2());
			// Every attachment created here is tagged with the application id "SSS".
			this.getProcAttachmentBean().setApplicationId("SSS");
			this.getProcAttachmentBean().setData(fichero);
			this.getProcAttachmentBean().setName(docFicheroFileName);
			// Without a file the action stops and returns to edit before calling the core.
			if (docFichero == null) {
				addActionError(getText("allegation.adjuntado.obligatorio"));
				setLocation("edit/"
						+ ServletActionContext.getRequest().getParameter("processBean.processId"));
				return "edit";
			} else {
				//Leo el process de nuevo y lo incluyo en el documento
				final NumberBean numberBean = new NumberBean(processBean
						.getProcessId(), usuario.getNif());
				// Reloaded so that the attachment is linked to the stored allegation rather than
				// to the posted form fields.
				processBean = AllegationManager.getAllegationClient()
						.getAllegation(numberBean);
				// The allegation's user is replaced by the logged-in user's NIF and names before
				// being linked to the attachment.
				final UserBean autorizado = new UserBean();
				autorizado.setNif(usuario.getNif());
				autorizado.setName(usuario.getName());
				autorizado.setSurname1(usuario.getSurname1());
				autorizado.setSurname2(usuario.getSurname2());
				processBean.setUser(autorizado);
				processBean.setUsuario(usuario.getNif());
				this.getProcAttachmentBean().setProcess(processBean);
				final ExtendedProcessBean extendedData = new ExtendedProcessBean();
				this.setAdminData(processBean);
				extendedData.setOrganismName(this.getOrganismName());
				extendedData.setProcedureDescription(this.getProcedureName());
				extendedData.setDepartmentName(this.getDepartamentName());
				ProcAttachmentBean proAttachmentBean = ProAttachmentManager
						.getProcAttachmentClient().createAttachment(
								this.getProcAttachmentBean(), extendedData);
				// A null oid means the core did not store the attachment, and the user is told so
				// by file name.
				if (proAttachmentBean.getOid() != null) {
					sendInfoMessage(MessagesUtils.formatMessage(
							getText("allegation.adjuntado.ok"),
							proAttachmentBean.getName()));
					LOG.debug("Almacenado correctamente");
				} else {
					sendErrorMessage(MessagesUtils.formatMessage(
							getText("allegation.adjuntado.error"),
							proAttachmentBean.getName()));
					LOG.debug("No se ha devuelto correctamente");
				}
			}
		} catch (final SssCoreException ex) {
			LOG.error("Error al adjuntar documento", ex);
			sendErrorMessage(MessagesUtils.formatMessage(
					getText("allegation.adjuntado.error"), docFicheroFileName)
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (final Fault f) {
			LOG.error(getText("aplicacion.no.disponible"));
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		LOG.trace("End updateAttachment");
		// The raw request parameter is used because processBean may have been replaced in the
		// steps above.
		setLocation("edit/"
				+ ServletActionContext.getRequest().getParameter("processBean.processId"));
		return "edit";

	}

	/**
	 * Detalle. Muestra informacion sobre el proceso concreto
	 */
	@SkipValidation
	@Action(value = "show/{processId}", results = {
			@Result(name = "detail", location = "allegation_detail", type = "tiles"),
			@Result(name = "input", type = "redirectAction", params = {
					"namespace", "/allegations", "actionName", "" }) })
	public String show() {
		// Shows the detail page only for registered allegations; an unregistered one redirects to
		// the namespace's default action with an error.
		LOG.trace("Begin show");
		try {
			// Removes the signing document and the signatures key from session so later downloads
			// come from the core.
			getSession().remove("ProcessDocument");
			getSession().remove("signatures");
			final User usuario = (User) getSession().get("sessionUserLogin");
			retrieveMessages();
			if (processBean == null) {
				processBean = new AllegationBean();
				try {
					processBean.setProcessId(Long.parseLong(processId));
				} catch (final NumberFormatException nfe) {
					sendErrorMessage(getText("allegation.detail.error")
							+ MessagesUtils.noNullWithColon(nfe.getMessage()));
					LOG.error("End show", nfe);
					setLocation("");
					return "success";
				}
			}
			processBean = AllegationManager.getAllegationClient().getAllegation(
					new NumberBean(processBean.getProcessId(), usuario.getNif()));
			// No registration number means the allegation is not registered yet, so it has no
			// detail page.
			if (processBean.getRegNumber() == null) {
				sendErrorMessage(getText("allegation.detail.no_registrada"));
				return "input";
			}
			// Same dd/MM/yyyy pattern as edit, but without setting a calendar.
			final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			if (processBean.getEnquiryRegDate() != null) {
				setFecha(format.format(processBean.getEnquiryRegDate()));
			}
			// Fills the administrative data the detail view needs.
			setAdminData(processBean);
			LOG.trace("End show");
			return "detail";

		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		} catch (final SssCoreException ex) {
			addActionError(getText("allegation.detail.error")
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			LOG.error("End show", ex);
			setLocation("");
			return "success";
		}
	}

	/**
	 * Volver a la pantalla de detalle
	 */
	@SkipValidation
	@Action(value = "back-show", results = { @Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backShow() {
		// Uses the bound processId directly, with no parsing or lookup.
		setLocation("show/" + processId);
		return "success";
	}

	/**
	 * Detalle. Metodo que descarga el PDF del documento resumen de la
	 * alegación
	 *
	 * @return String
	 */
	@SkipValidation
	@Actions(value = {
			@Action(value = "show-doc/{processId}/{processBean.docCsv}", results = { @Result(name = "download", type = "stream") }),
			@Action(value = "show-doc", results = { @Result(name = "download", type = "stream") }) })
	public String showDoc() {
		// Serves the summary PDF; a signing document still in session takes precedence, otherwise
		// the stored document is fetched by CSV and processId.
		LOG.trace("Begin showDoc");
		InputStream inputStream = null;
		Attachment fichero = null;
		try {
			/**
			 * Si el documento generado para firmar esta en sesion se descarga
			 * ese.
			 */
			if (getSession().get("ProcessDocument") != null) {
				// Document from confirmRegister: because it has no CSV yet, it gets a fixed file
				// name.
				final byte[] doc = (byte[]) getSession().get("ProcessDocument");
				DataSource arrayDataSource = new ByteArrayDataSource(doc,
						"application/pdf");
				inputStream = arrayDataSource.getInputStream();
				setInputStream(inputStream);
				getInputStream().close();
				setContentType("application/pdf");
				setContentDisposition("attachment; filename=\""
						+ getText("allegation.nombre_fichero.documento.sin_csv") + ".pdf"
						+ "\"");
			} //Si no, se recupera del core
			else {
				AttachmentSearch attachmentSearch = new AttachmentSearch();
				// Document type 1 is requested here, while showRegDoc requests type 2 for the
				// receipt.
				attachmentSearch.setDocumentType(1);
				attachmentSearch.setCsv(processBean.getDocCsv());
				try {
					// The id comes from the path; the plain show-doc mapping works only if
					// processId is supplied as a parameter.
					attachmentSearch.setIdAportacion(Long.parseLong(processId));
				} catch (final NumberFormatException nfe) {
					LOG.error(" DownloadAllegation error ", nfe);
					addActionError(getText("allegation.documento_resumen.descargado.error")
							+ MessagesUtils.noNullWithColon(nfe.getMessage()));
					return "error";
				}
				// Requests the file content together with the metadata.
				attachmentSearch.setTraerFichero(Boolean.TRUE);
				fichero = ProAttachmentManager.getProcAttachmentClient()
						.getAttachment(attachmentSearch);
				DataHandler document = fichero.getDocumento();

				// A missing document redirects with an error instead of streaming an empty body.
				if (document == null) {
					addActionError(getText(ALLEGATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR));
					setLocation("");
					return "success";
				} else {
					inputStream = document.getInputStream();
				}
				setInputStream(inputStream);
				// The file name is the translated prefix followed by the CSV and .pdf, for example
				// prefix P and CSV C give filename="PC.pdf".
				setContentDisposition("attachment; filename=\""
						+ getText("allegation.nombre_fichero.documento")
						+ fichero.getCsv() + ".pdf" + "\"");
				setContentType("application/pdf");

			}

		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		} catch (final SssCoreException ex) {
			LOG.error(" DownloadAllegation error ", ex);
			addActionError(getText(ALLEGATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR)
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			return "error";
		} catch (IOException e) {
			LOG.error(" DownloadAllegation error ", e);
			addActionError(getText(ALLEGATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR));
			return "error";
		}
		LOG.trace("End showDoc");
		return "download";
	}

	/**
	 * Detalle. Metodo que descarga el PDF del justificante de registro
	 */
	@SkipValidation
	@Action(value = "show-reg-doc/{processId}/{processBean.regDocCsv}", results = { @Result(name = "download", type = "stream") })
	public String showRegDoc() {
		// Fetches the registry receipt by processId and regDocCsv from the path and streams it as
		// a PDF named from a translated prefix and the receipt's CSV.
		LOG.trace("Begin showRegDoc ");
		InputStream inputStream = null;
		try {
			AttachmentSearch attachmentSearch = new AttachmentSearch();
			try {
				attachmentSearch.setIdAportacion(Long.parseLong(processId));
			} catch (final NumberFormatException nfe) {
				LOG.error("downloadDocRegister error ", nfe);
				addActionError(getText(ALLEGATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR)
						+ MessagesUtils.noNullWithColon(nfe.getMessage()));
				return "error";
			}
			attachmentSearch.setTraerFichero(Boolean.TRUE);
			// The CSV comes from the path segment bound to processBean.regDocCsv.
			attachmentSearch.setCsv(processBean.getRegDocCsv());
			attachmentSearch.setDocumentType(2);
			Attachment fichero = ProAttachmentManager.getProcAttachmentClient()
					.getAttachment(attachmentSearch);
			DataHandler document = fichero.getDocumento();
			// A missing document redirects with an error instead of streaming.
			if (document == null) {
				addActionError(getText(ALLEGATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR));
				setLocation("");
				return "success";
			} else {
				inputStream = document.getInputStream();
			}
			setInputStream(inputStream);
			setContentType("application/pdf");
			setContentDisposition("attachment; filename=\""
					+ getText("allegation.nombre_fichero.justificante_srt")
					+ fichero.getCsv() + ".pdf"
					+ "\"");
		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		} catch (final SssCoreException ex) {
			LOG.error("downloadDocRegister error ", ex);
			addActionError(getText(ALLEGATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR)
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			return "error";
		} catch (IOException e) {
			LOG.error("downloadDocRegister error ", e);
			addActionError(getText(ALLEGATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR)
					+ MessagesUtils.noNullWithColon(e.getMessage()));
			return "error";
		}
		LOG.trace("End showRegDoc ");
		return "download";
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
	public void setDocFichero(final File docFichero) {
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
	public void setDocFicheroContentType(final String docFicheroContentType) {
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
	public void setDocFicheroFileName(final String docFicheroFileName) {
		this.docFicheroFileName = docFicheroFileName;
	}

	/**
	 * @return the processBean
	 */
	public AllegationBean getProcessBean() {
		return processBean;
	}

	/**
	 * @param processBean
	 *            the processBean to set
	 */
	public void setProcessBean(final AllegationBean processBean) {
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
	public void setProcessId(final String processId) {
		this.processId = processId;
	}

	/**
	 * @return the contentType
	 */
	@Override
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	@Override
	public void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the contentDisposition
	 */
	@Override
	public String getContentDisposition() {
		return contentDisposition;
	}

	/**
	 * @param contentDisposition
	 *            the contentDisposition to set
	 */
	@Override
	public void setContentDisposition(final String contentDisposition) {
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
	public void setIssuer(final String issuer) {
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
	public void setSerialNumber(final String serialNumber) {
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
	public void setEntidad(final String entidad) {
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
	public void setCodOrganismo(final String codOrganismo) {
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
	public void setSource(final String source) {
		this.source = source;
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
	public void setNombreFichero(final String nombreFichero) {
		this.nombreFichero = nombreFichero;
	}

	// Returns the value from Utiles.generateDate unless a request parameter overrode it.
	public String getDate() {
		return date;
	}

	public void setDate(final String date) {
		this.date = date;
	}
}
