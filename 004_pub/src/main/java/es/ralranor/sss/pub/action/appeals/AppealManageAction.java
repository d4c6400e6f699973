/*
 * Struts action that handles a user's appeal under /appeals: creating, editing and viewing it,
 * attaching files, building the summary PDF for signing in the browser, registering the signed
 * appeal and downloading its documents. Every core call goes through the AppealManager or
 * ProAttachmentManager clients and is keyed by the process id plus the NIF of the User kept in the
 * session under sessionUserLogin. The usual order is new, then update or new-attachment, then
 * confirm-register, then register. confirmRegister leaves the PDF bytes in the session under
 * AppealDocument, where register and showDoc read them; show and edit remove them. A CXF Fault
 * ends in the error result, while an SssCoreException becomes a message plus a redirect or form
 * result.
 */
package es.ralranor.sss.pub.action.appeals;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AppealBean;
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
import es.ralranor.sss.pub.util.data.manager.AppealManager;
import es.ralranor.sss.pub.util.data.manager.ProAttachmentManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
 * Clase acción encargada de gestionar todas las operaciones con un recurso
 * externo del usuario.
 */
@Scope("prototype")
@Namespace("/appeals")
@Results(value = { @Result(name = "input", location = "new_edit_appeal", type = "tiles"),
		@Result(name = "success", location = "${location}", type = "redirectAction") })
public final class AppealManageAction extends ProcessBaseAction {

	private static final long serialVersionUID = -8735225566237172704L;

	private static final Logger LOG = Logger.getLogger(AppealManageAction.class);

	// These three fields follow the Struts upload naming pattern for a field named docFichero: the
	// File, its content type and its original file name. updateAttachment reads the file and the
	// name.
	private File docFichero;
	private String docFicheroContentType;
	private String docFicheroFileName;

	/** Objeto negocio de recurso. */
	private AppealBean processBean;
	/** Identificador del proceso a mostrar */
	private String processId;
	// The value is computed once for each new instance. With prototype scope each action instance
	// gets its own value, unless a request parameter replaces it through setDate.
	private String date = Utiles.generateDate();

	private String contentType;
	private String contentDisposition;

	/** Datos del certificado **/
	private String issuer;
	private String serialNumber;

	// Datos de la entidad extraida
	private String entidad;
	private String codOrganismo;
	// Fuente para la firma en cliente.
	private String source;
	private String nombreFichero;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void prepare() {
		// The base class prepare hook is replaced here. It only sets the auxiliary menu mark; no
		// appeal data is loaded.
		setAuxMarkMenu(6);
	}

	/**
	 * Caso de uso Rellenar recurso: Realiza una validación de los datos
	 * obligatorios y de las fechas de resolución y notificación.
	 */
	public void validate() {

		// Struts runs this before update, new-attachment and confirm-register, since those lack
		// @SkipValidation. Any action error sends the request back to the input result, the
		// new_edit_appeal tile.
		LOG.trace("Begin validate");

		// The appeal-specific checks run between the base class preValidate and postValidate
		// hooks. The resolution date strings come from the base class, not from processBean.
		preValidate(processBean);

		// Validamos el texto del campo resolución
		if (this.processBean.getResolution() == null || this.processBean.getResolution().trim().length() == 0) {
			// A resolution that is null or only whitespace is treated as missing. For example, "
			// " trims to length 0 and is rejected.
			this.addActionError(this.getText("appeal.resolution.obligatorio"));
		}

		// validamos la fecha de la resolución
		if (getResolutionDate() != null && getResolutionDate().trim().length() != 0) {

			LOG.debug("Introducida fecha de notificacion: " + getResolutionDate());

			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
			formateador.setCalendar(GregorianCalendar.getInstance());
			// Non-lenient parsing rejects impossible dates instead of rolling them over. For
			// example, "31/02/2020" throws ParseException and is reported as invalid, rather than
			// becoming 2 March.
			formateador.setLenient(false);

			try {

				Date foo = formateador.parse(getResolutionDate());
				Calendar gc = GregorianCalendar.getInstance();
				gc.setTime(foo);
				int year = gc.get(Calendar.YEAR);
				// A well-formed date before 1970 gets the same invalid-date message. For example,
				// "05/03/1965" parses, but its year 1965 is below the limit.
				if (year < 1970) {
					this.addActionError(this.getText("appeal.validar_fecha_resolucion.error"));
				}

				// validamos que la fecha de la resolución sea menor o igual a la actual
				if (foo.after(new Date())) {
					this.addActionError(this.getText("appeal.validar_fecha.fecha_resolucion_posterior"));
				}

			} catch (ParseException ex) {
				this.addActionError(this.getText("appeal.validar_fecha_resolucion.error"));
			}
		}

		// validamos la fecha de notificación de la resolución
		if (getResolutionNotificationDate() != null && getResolutionNotificationDate().trim().length() != 0) {

			LOG.debug("Introducida fecha de notificacion: " + getResolutionNotificationDate());

			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
			formateador.setCalendar(GregorianCalendar.getInstance());
			formateador.setLenient(false);

			try {

				Date foo = formateador.parse(getResolutionNotificationDate());
				Calendar gc = GregorianCalendar.getInstance();
				gc.setTime(foo);
				int year = gc.get(Calendar.YEAR);
				if (year < 1970) {
					this.addActionError(this.getText("appeal.validar_fecha_notificacion.error"));
				}

				// validamos que la fecha de notificación de la resolución sea menor o igual a
				// la actual
				if (foo.after(new Date())) {
					this.addActionError(this.getText("appeal.validar_fecha.fecha_notificacion_posterior"));
				}

			} catch (ParseException ex) {
				this.addActionError(this.getText("appeal.validar_fecha_notificacion.error"));
			}
		}

		// Validamos el texto del campo número de expediente
		if (this.processBean.getEnquiryNumber() == null || this.processBean.getEnquiryNumber().trim().length() == 0) {
			this.addActionError(this.getText("appeal.enquiryNumber.obligatorio"));
		}
		// Validamos el texto del campo expone
		if (this.processBean.getExpounds() == null || this.processBean.getExpounds().trim().length() == 0) {
			this.addActionError(this.getText("appeal.expounds.obligatorio"));
		}

		postValidate(this.processBean);

		AppealManageAction.LOG.debug(" End validate");
	}

	/**
	 * Vuelve a la pantalla de edición del recurso.
	 */
	@SkipValidation
	@Action(value = "back-edit", results = {
			@Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backEdit() {
		// The location is built from the bound processBean id. The class-level success result
		// redirects to edit/<id> through ${location}.
		this.setLocation("edit/" + this.processBean.getProcessId());
		return "success";
	}

	/**
	 * Caso de uso Añadir recurso: La acción prepara un recurso nuevo para su
	 * edición.
	 */
	@SkipValidation
	@Action(value = "new")
	public String add() {

		// Pending messages are fetched first, so messages left by a redirecting action still
		// appear on the fresh form.
		retrieveMessages();

		LOG.trace("Begin Add");
		// Clearing this session entry means a new appeal does not start with data left over from
		// an earlier flow.
		this.getSession().remove("manifestacionExterna");

		// The new appeal starts with these defaults: the logged user is the interested party, that
		// party is a natural person rather than a legal one, notification goes to the interested
		// party, and the appeal type is "potestativo". Nothing is sent to the core until update or
		// a later action.
		this.processBean = new AppealBean();
		this.processBean.setUser(new UserBean());
		this.processBean.getUser().setIsInterested(Boolean.TRUE);
		this.processBean.getUser().setInterestedIsLegalPerson(Boolean.FALSE);
		this.processBean.setNotification(new NotificationBean());
		this.processBean.getNotification().setNotifyInterested(Boolean.TRUE);
		this.processBean.setAppealType("potestativo");

		AppealManageAction.LOG.trace("End Add");

		return "input";
	}

	/**
	 * Caso de uso Ver detalle recurso. La acción prepara la llamada a la capa CORE
	 * para obtener los datos de un recurso.
	 */
	@SkipValidation
	@Action(value = "show/{processId}", results = { @Result(name = "detail", location = "detail_appeal", type = "tiles"),
			@Result(name = "input", type = "redirectAction", params = { "namespace", "/appeals", "actionName", "" }) })
	public String show() {

		LOG.trace("Begin show");
		try {
			// SE LIMPIA LA SESION
			getSession().remove("AppealDocument");
			getSession().remove("signatures");

			User usuario = (User) getSession().get("sessionUserLogin");

			retrieveMessages();

			// processBean is null when only the path variable was bound, as in show/42. The
			// numeric id then comes from processId. A value such as "abc" sends an error message
			// and redirects to the namespace index, because the location is empty.
			if (this.processBean == null) {
				this.processBean = new AppealBean();
				try {
					this.processBean.setProcessId(Long.parseLong(this.processId));
				} catch (NumberFormatException nfe) {
					this.sendErrorMessage(
							getText("appeal.detail.error") + MessagesUtils.noNullWithColon(nfe.getMessage()));
					LOG.error("End show", nfe);
					this.setLocation("");
					return "success";
				}
			}

			// The core is asked for the appeal by id together with the session user's NIF. The
			// whole bean is replaced by the core's copy, so any bound request fields are dropped.
			this.processBean = AppealManager.getAppealClient()
					.getAppeal(new NumberBean(this.processBean.getProcessId(), usuario.getNif()));
			// Only registered appeals have a detail view. One without a registration number gets a
			// message and the input result, which for this action redirects to /appeals.
			if (this.processBean.getRegNumber() == null) {
				this.sendErrorMessage(getText("appeal.detail.no_registrada"));
				return "input";
			}

			// se cogen las fechas del recurso
			final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			if (this.processBean.getResolutionDate() != null) {
				setResolutionDate(format.format(this.processBean.getResolutionDate()));
			}
			if (this.processBean.getResolutionNotificationDate() != null) {
				setResolutionNotificationDate(format.format(this.processBean.getResolutionNotificationDate()));
			}

			// This fills the organism, procedure and department names from the appeal.
			// confirmRegister and updateAttachment read them back through getters.
			this.setAdminData(this.processBean);

			AppealManageAction.LOG.trace("End show");

			return "detail";
		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		} catch (final SssCoreException ex) {
			// On a core error the message joins the localized text with the core's message after a
			// colon, then redirects to the index, because the location is empty.
			this.addActionError(getText("appeal.detail.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
			LOG.error("End show", ex);
			this.setLocation("");
			return "success";
		}
	}

	/**
	 * Actualiza el recurso.
	 */
	@Action(value = "update")
	public String update() {

		AppealManageAction.LOG.trace("Begin update");
		// titleAppeal stays "" unless updateAppeal returns. The error message in the catch block
		// therefore always formats the message with an empty title.
		String titleAppeal = "";

		try {
			User usuario = (User) getSession().get("sessionUserLogin");
			// The base class assembles the bean to save from the validated form data. The same
			// save steps come before every updateAppeal call in this class.
			this.processBean = (AppealBean) this.createProcessBean(this.processBean);
			// The process link on the notification and user sub-beans is cleared before the bean
			// goes to the core. Every save and submit in this class does this.
			this.processBean.getNotification().setProcess(null);
			this.processBean.getUser().setProcess(null);
			// The session user's NIF is stamped on the bean as the acting user for the core call.
			this.processBean.setUsuario(usuario.getNif());
			final AppealBean updateAppeal = AppealManager.getAppealClient().updateAppeal(this.processBean);
			// A null reply counts as a failed save, reported with an empty title, and the action
			// redirects to the index.
			if (updateAppeal == null) {
				this.sendErrorMessage(
						MessagesUtils.formatMessage(this.getText("appeal.guardada.error"), new Object[] { "" }));
				this.setLocation("");
				return "success";
			} else {
				titleAppeal = updateAppeal.getTitle();
				this.sendInfoMessage(
						MessagesUtils.formatMessage(this.getText("appeal.guardada.ok"), new Object[] { titleAppeal }));
			}
		} catch (final SssCoreException ex) {
			// After a core error the flow falls through to the same index redirect as a successful
			// save, carrying only the error message.
			LOG.error("Error save", ex);
			this.sendErrorMessage(
					MessagesUtils.formatMessage(this.getText("appeal.guardada.error"), new Object[] { titleAppeal })
							+ MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error save", f);
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		AppealManageAction.LOG.debug("End update");
		this.setLocation("");
		return "success";
	}

	/**
	 * Caso de uso Editar recurso. La acción prepara la llamada a la capa CORE para
	 * obtener los datos de un recurso.
	 */
	@SkipValidation
	@Action(value = "edit/{processId}")
	public String edit() {

		AppealManageAction.LOG.trace("Begin edit");
		// Leftover data from other flows is removed, including the summary PDF, so a later showDoc
		// fetches the stored document instead.
		this.getSession().remove("recursoExterno");

		try {

			User usuario = (User) getSession().get("sessionUserLogin");

			this.getSession().remove("AppealDocument");

			retrieveMessages();

			// This resolves the id in the same way as show, but the message for a non-numeric id
			// uses the edit key.
			if (this.processBean == null) {
				this.processBean = new AppealBean();
				try {
					this.processBean.setProcessId(Long.parseLong(this.processId));
				} catch (NumberFormatException nfe) {
					this.sendErrorMessage(
							getText("appeal.edit.error_al_cargar") + MessagesUtils.noNullWithColon(nfe.getMessage()));
					LOG.error("End edit con error" + nfe.getMessage(), nfe);
					this.setLocation("");
					return "success";
				}
			}

			// Faults are caught here so that the outer handler only has to deal with core errors,
			// including the access check below.
			try {
				this.processBean = AppealManager.getAppealClient()
						.getAppeal(new NumberBean(this.processBean.getProcessId(), usuario.getNif()));
			} catch (final Fault f) {
				AppealManageAction.LOG.error("Error al conectar con el core", f);
				this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return "error";
			}
			if (this.processBean != null && this.processBean.getResolutionDate() != null) {
				final SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
				formateador.setCalendar(GregorianCalendar.getInstance());
				setResolutionDate(formateador.format(this.processBean.getResolutionDate()));
			}
			if (this.processBean != null && this.processBean.getResolutionNotificationDate() != null) {
				final SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
				formateador.setCalendar(GregorianCalendar.getInstance());
				setResolutionNotificationDate(formateador.format(this.processBean.getResolutionNotificationDate()));
			}

			// Solo el propio usuario puede editar un recurso aún no registrado
			if ((this.processBean != null) && ((!usuario.getNif().equals(this.processBean.getUser().getNif()))
					|| (this.processBean.getRegNumber() != null))) {
				AppealManageAction.LOG.warn("Se ha intentado realizar un acceso no autorizado");
				throw new SssCoreException("Acceso no autorizado", "Acceso no autorizado");
			}

			// The notification radio value is chosen by priority: sntOn first, then postalOn,
			// otherwise "off". A missing notification bean also gives "off".
			if ((this.processBean != null) && (this.processBean.getNotification() != null)) {
				if (this.processBean.getNotification().getSntOn()) {
					setNotification("sntOn");
				} else if (this.processBean.getNotification().getPostalOn()) {
					setNotification("postalOn");
				} else {
					setNotification("off");
				}
			} else {
				setNotification("off");
			}
			AppealManageAction.LOG.debug("End edit");
			// The input result shows the edit form with the appeal data the core returned.
			return "input";
		} catch (final SssCoreException ex) {
			this.addActionError(getText("appeal.edit.error_al_cargar") + MessagesUtils.noNullWithColon(ex.getMsg()));
			LOG.error("End edit con error" + ex.getMsg(), ex);
			this.setLocation("");
			return "success";
		}

	}

	/**
	 * Caso de uso Mostrar consulta recurso: La acción vuelve a la pantalla de
	 * detalle del recurso.
	 */
	@SkipValidation
	@Action(value = "back-show", results = {
			@Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backShow() {
		// Unlike backEdit, this uses the processId field, so the caller must have bound it.
		this.setLocation("show/" + this.processId);
		return "success";
	}

	/**
	 * Guarda el recurso y muestra la pantalla para dar de alta un adjunto.
	 */
	@Action(value = "new-attachment", results = {
			@Result(name = "new_appeal_document", location = "new_appeal_document", type = "tiles") })
	public String newAttachment() {
		AppealManageAction.LOG.trace(" Begin newAttachment");

		try {
			User usuario = (User) getSession().get("sessionUserLogin");
			// The form is saved with the same steps as update, so the attachment goes to an appeal
			// the core already holds. processBean is replaced by the core's reply.
			this.processBean = (AppealBean) this.createProcessBean(this.processBean);
			this.processBean.getNotification().setProcess(null);
			this.processBean.getUser().setProcess(null);
			this.processBean.setUsuario(usuario.getNif());
			this.processBean = AppealManager.getAppealClient().updateAppeal(this.processBean);
			AppealManageAction.LOG.trace(" End newAttachment");
		} catch (final SssCoreException ex) {
			AppealManageAction.LOG.error(" Error Create : ", ex);
			// On a core error the user stays on the appeal form. The message includes the title of
			// the bean as it stands, with null printed as empty.
			this.addActionError(MessagesUtils.formatMessage(this.getText("appeal.newAttachment.error"),
					new Object[] { MessagesUtils.noNull(processBean.getTitle()) })
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			return "input";
		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error conectando con el CORE");
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		return "new_appeal_document";
	}

	/**
	 * Adjunta un documento al recurso. La acción prepara la llamada a la capa CORE
	 * para añadir adjuntos.
	 */
	@SkipValidation
	@Action(value = "update-attachment", results = {
			@Result(name = "edit", location = "${location}", type = "redirectAction") })
	public String updateAttachment() {
		AppealManageAction.LOG.trace("Begin updateAttachment");

		try {

			// The uploaded temporary file is wrapped in a DataHandler to be sent as the
			// attachment's content.
			final FileDataSource fileDataSource = new FileDataSource(this.docFichero);
			final DataHandler fichero = new DataHandler(fileDataSource);

			// Obtenemos usuario
			final User usuario = (User) getSession().get("sessionUserLogin");
			// The attachment bean comes from the base class. It records who uploaded the file (NIF
			// and "name surname1 surname2"), the application id "SSS" and the original file name.
			this.getProcAttachmentBean().setUsuario(usuario.getNif());
			this.getProcAttachmentBean()
					.setUserFullName(usuario.getName() + " " + usuario.getSurname1() + " " + usuario.getSurname2());
			this.getProcAttachmentBean().setApplicationId("SSS");

			this.getProcAttachmentBean().setData(fichero);
			this.getProcAttachmentBean().setName(this.docFicheroFileName);

			// With no uploaded file the action redirects back to edit. The id is read straight
			// from the request parameter processBean.processId.
			if (this.docFichero == null) {
				this.addActionError(this.getText("appeal.adjuntado.obligatorio"));
				this.setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
				return "edit";
			}

			NumberBean numberBean = new NumberBean(this.processBean.getProcessId(), usuario.getNif());
			// The appeal is loaded fresh from the core, and its user is replaced with a UserBean
			// built from the session user, before it is linked to the attachment.
			this.processBean = AppealManager.getAppealClient().getAppeal(numberBean);
			UserBean autorizado = new UserBean();
			autorizado.setNif(usuario.getNif());
			autorizado.setName(usuario.getName());
			autorizado.setSurname1(usuario.getSurname1());
			autorizado.setSurname2(usuario.getSurname2());
			this.processBean.setUser(autorizado);
			this.processBean.setUsuario(usuario.getNif());
			this.getProcAttachmentBean().setProcess(this.processBean);

			final ExtendedProcessBean extendedData = new ExtendedProcessBean();
			// setAdminData must run before these getters, because it fills the organism, procedure
			// and department names copied into extendedData.
			this.setAdminData(this.processBean);
			extendedData.setOrganismName(this.getOrganismName());
			extendedData.setProcedureDescription(this.getProcedureName());
			extendedData.setDepartmentName(this.getDepartamentName());

			final ProcAttachmentBean procAttachmentBean = ProAttachmentManager.getProcAttachmentClient()
					.createAttachment(this.getProcAttachmentBean(), extendedData);

			// Comprobamos si se devuelve el identificador, en ese caso visualizamos
			// mensaje de adjuntado correctamente
			if (procAttachmentBean.getOid() != null) {
				this.sendInfoMessage(MessagesUtils.formatMessage(this.getText("appeal.adjuntado.ok"),
						new Object[] { procAttachmentBean.getName() }));
				LOG.debug("Almacenado correctamente");
			} else {
				this.sendErrorMessage(MessagesUtils.formatMessage(this.getText("appeal.adjuntado.error"),
						new Object[] { procAttachmentBean.getName() }));
				LOG.debug("No se ha devuelto correctamente");
			}

		} catch (final SssCoreException ex) {
			AppealManageAction.LOG.error("Error al adjuntar documento", ex);
			this.sendErrorMessage(
					MessagesUtils.formatMessage(this.getText("appeal.adjuntado.error"),
							new Object[] { docFicheroFileName }) + MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (final Fault f) {
			AppealManageAction.LOG.error(this.getText("aplicacion.no.disponible"));
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		AppealManageAction.LOG.trace("End updateAttachment");
		// Every outcome except a Fault ends with a redirect to the edit page, using the id from
		// the raw request parameter.
		this.setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
		return "edit";
	}

	/**
	 * Actualiza el recurso y genera el documento PDF que el usuario debe revisar y
	 * firmar antes de su registro.
	 */
	@Action(value = "confirm-register", results = {
			@Result(name = "show_register", location = "sign_document_appeal", type = "tiles"),
			@Result(name = "edit", location = "edit/${processId}", type = "redirectAction", params = { "processId", "${processId}" }) })
	public String confirmRegister() {
		AppealManageAction.LOG.trace("Begin confirmRegister");
		try {
			User usuario = (User) getSession().get("sessionUserLogin");
			// The form is saved first, so the PDF is generated from the data the user just
			// submitted and validated.
			this.processBean = (AppealBean) this.createProcessBean(this.processBean);
			this.processBean.getNotification().setProcess(null);
			this.processBean.getUser().setProcess(null);
			this.processBean.setUsuario(usuario.getNif());
			this.processBean = AppealManager.getAppealClient().updateAppeal(this.processBean);
			LOG.debug("Actualizado el recurso");

			// Search pdf document
			final ExtendedProcessBean extendedData = new ExtendedProcessBean();
			this.setAdminData(this.processBean);
			extendedData.setOrganismName(this.getOrganismName());
			extendedData.setProcedureDescription(this.getProcedureName());
			extendedData.setDepartmentName(this.getDepartamentName());
			this.processBean.setUsuario(usuario.getNif());

			// The core builds the summary document from the saved appeal and the extended names.
			// Its bytes are the exact content the user will sign.
			final byte[] fichero = AppealManager.getAppealClient().makeProcessDocument(this.processBean, extendedData);
			// The bytes are kept in the session because register reads them back from there to
			// send with the signature, and showDoc serves them for review.
			getSession().put("AppealDocument", fichero);
			LOG.debug("Longitud del fichero a resgistrar:: " + fichero.length + " bytes");
			// The same bytes, Base64-encoded, are what the browser signs. The list of accepted
			// certificate authorities comes from the base class.
			this.setDataToSign64(BASE64Encoder.encode(fichero));
			this.setArrayCAs(this.getCAs());

			// Actualizamos los archivos
			AppealBean newAppealBean = AppealManager.getAppealClient().getAppeal(new NumberBean(this.processBean.getProcessId(), usuario.getNif()));
			this.processBean.setAttachments(newAppealBean.getAttachments());
			
		} catch (final SssCoreException ex) {
			AppealManageAction.LOG.error("Error showRegister ", ex);
			this.sendErrorMessage(
					this.getText("appeal.documento_resumen.mostrar") + MessagesUtils.noNullWithColon(ex.getMsg()));
			// processId is set so that the edit result's edit/${processId} redirect can resolve.
			// For example, process id 42 redirects to edit/42.
			this.processId = String.valueOf(this.processBean.getProcessId());
			return "edit";
		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error al conectar con el CORE", f);
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		AppealManageAction.LOG.trace("End confirmRegister");
		return "show_register";
	}

	/**
	 * Registra un recurso. Añade al recurso el documento y su firma, obtiene los
	 * datos del organismo y llama a la capa CORE para remitirlo.
	 */
	@SkipValidation
	@Action(value = "register")
	public String register() {

		AppealManageAction.LOG.trace("Begin register");
		try {
			// Obtenemos usuario
			final User usuario = (User) getSession().get("sessionUserLogin");

			// The document must come from the session. Calling register without a prior
			// confirm-register throws here and ends with an error message and an index redirect.
			final byte[] bytesSign = (byte[]) getSession().get("AppealDocument");
			if (bytesSign == null) {
				throw new SssCoreException("Documento no disponible", "Documento no disponible");
			}
			final DataHandler signDataHandler = new DataHandler(
					new ByteArrayDataSource(bytesSign, "application/octet-stream"));

			// The appeal is reloaded from the core and then given the signed document and the
			// signature from getSignedData.
			this.processBean = AppealManager.getAppealClient()
					.getAppeal(new NumberBean(this.processBean.getProcessId(), usuario.getNif()));
			this.processBean.setDocData(signDataHandler);
			this.processBean.setDocSignData(this.getSignedData());

			final String organismCode = this.processBean.getOrganismCode();
			LOG.debug("Codigo de organismo" + organismCode);
			// The organism code stored on the appeal selects the DepartmentOrganism that supplies
			// the SRT code and register passed to the core for submission.
			final DepartmentOrganism departmentOrganism = DepartmentOrganism
					.getDepartmentOrganismByOrganismCode(organismCode);
			LOG.debug("SRTCode :" + departmentOrganism.getSrtCode() + " y Register: "
					+ departmentOrganism.getRegister());
			final ExtendedProcessBean extendedData = new ExtendedProcessBean();

			extendedData.setSrtOrganismCode(departmentOrganism.getSrtCode());
			extendedData.setRegister(departmentOrganism.getRegister());

			this.processBean.getNotification().setProcess(null);
			this.processBean.getUser().setProcess(null);
			this.processBean.setUsuario(usuario.getNif());

			// submitAppeal returns the registered appeal. The success message is shown only when
			// it carries a registration number; otherwise no message is sent. The session PDF
			// stays until show or edit clears it.
			this.processBean = AppealManager.getAppealClient().submitAppeal(this.processBean, extendedData);
			if ((this.processBean != null) && (this.processBean.getRegNumber() != null)) {
				this.sendInfoMessage(MessagesUtils.formatMessage(this.getText("appeal.accion.firma_registrar.ok"),
						new Object[] { this.processBean.getTitle() }));
			}
		} catch (final SssCoreException ex) {
			AppealManageAction.LOG.error("Problemas al remitir un recurso: ", ex);
			// The title for this message is read from the bean that was current when the error
			// occurred.
			this.sendErrorMessage(
					MessagesUtils.formatMessage(
							this.getText("appeal.accion.firma_registrar.error", this.processBean.getTitle()),
							new Object[] { this.processBean.getTitle() })
							+ MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error al conectar con el CORE: ", f);
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		AppealManageAction.LOG.trace("End register");
		this.setLocation("");
		return "success";
	}

	/**
	 * Caso de uso Mostrar documento general: Descarga el documento resumen.
	 */
	@SkipValidation
	@Actions(value = { @Action(value = "show-doc/{processId}/{processBean.docCsv}", results = {
			@Result(name = "download", type = "stream") }),
			@Action(value = "show-doc", results = { @Result(name = "download", type = "stream") }) })
	public String showDoc() {

		AppealManageAction.LOG.trace("Begin showDoc");

		try {
			// While a signing flow is open, the unsigned summary PDF in the session takes priority
			// over any stored document. It is served under a fixed name from the
			// ...documento.sin_csv resource key, with no CSV.
			if (this.getSession().get("AppealDocument") != null) {
				final byte[] fichero = (byte[]) this.getSession().get("AppealDocument");
				final DataSource arrayDataSource = new ByteArrayDataSource(fichero, "application/pdf");
				this.setInputStream(arrayDataSource.getInputStream());
				this.getInputStream().close();

				// Indicamos el contentType del fichero
				this.setContentType("application/pdf");

				this.setContentDisposition("attachment; filename=\""
						+ getText("appeal.nombre_fichero.documento.sin_csv") + ".pdf" + "\"");
			} else {
				// Otherwise the stored document is looked up by document type 1, the CSV bound
				// from the path and the process id.
				final AttachmentSearch attachmentSearch = new AttachmentSearch();

				// Establecemos el tipo de fichero a obtener
				attachmentSearch.setDocumentType(1);
				attachmentSearch.setCsv(this.processBean.getDocCsv());
				try {
					// On the plain show-doc mapping processId may be unbound. Long.parseLong(null)
					// throws NumberFormatException, which ends in the error result.
					attachmentSearch.setIdAportacion(Long.parseLong(this.processId));
				} catch (NumberFormatException nfe) {
					LOG.error(" DownloadAppeal error ", nfe);
					this.addActionError(getText("appeal.documento_resumen.descargado.error")
							+ MessagesUtils.noNullWithColon(nfe.getMessage()));
					return "error";
				}

				// Importante establecer este valor ya que indica si se debe traer el archivo
				// o solo los metadatos
				attachmentSearch.setTraerFichero(Boolean.TRUE);

				final Attachment fichero = ProAttachmentManager.getProcAttachmentClient()
						.getAttachment(attachmentSearch);
				final DataHandler document = fichero.getDocumento();

				// When the core finds no content, the action redirects to the index with an error
				// instead of streaming an empty file.
				if (document == null) {
					this.addActionError(this.getText("appeal.documento_resumen.descargado.error"));
					this.setLocation("");
					return "success";
				}
				this.setInputStream(document.getInputStream());
				// The download name is the localized prefix followed by the CSV the core returned,
				// then ".pdf". For example, prefix P and CSV C give "PC.pdf".
				this.setContentDisposition("attachment; filename=\"" + getText("appeal.nombre_fichero.documento")
						+ fichero.getCsv() + ".pdf" + "\"");
				this.setContentType("application/pdf");

			}

		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		} catch (final SssCoreException ex) {
			AppealManageAction.LOG.error(" DownloadAppeal error ", ex);
			this.addActionError(this.getText("appeal.documento_resumen.descargado.error")
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			return "error";
		} catch (IOException e) {
			AppealManageAction.LOG.error(" DownloadAppeal error ", e);
			this.addActionError(this.getText("appeal.documento_resumen.descargado.error"));
			return "error";
		}
		AppealManageAction.LOG.trace("End showDoc");
		return "download";

	}

	/**
	 * Caso de uso Mostrar documento registrado: La acción obtiene el pdf del
	 * justificante del registro.
	 */
	@SkipValidation
	@Action(value = "show-reg-doc/{processId}/{processBean.regDocCsv}", results = {
			@Result(name = "download", type = "stream") })
	public String showRegDoc() {

		// The registration receipt is fetched in the same way as the stored summary document, but
		// with document type 2, the receipt CSV from the path and the receipt message keys.
		AppealManageAction.LOG.trace("Begin showRegDoc ");
		try {
			final AttachmentSearch attachmentSearch = new AttachmentSearch();
			try {
				attachmentSearch.setIdAportacion(Long.parseLong(this.processId));
			} catch (NumberFormatException nfe) {
				LOG.error("downloadDocRegister error ", nfe);
				this.addActionError(getText("appeal.justificante_srt.descargado.error")
						+ MessagesUtils.noNullWithColon(nfe.getMessage()));
				return "error";
			}
			// Establecemos que se obtenga el documento, no solo los metadatos
			attachmentSearch.setTraerFichero(Boolean.TRUE);
			attachmentSearch.setCsv(this.processBean.getRegDocCsv());

			// Establecemos el tipo de fichero a obtener
			attachmentSearch.setDocumentType(2);
			final Attachment fichero = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);

			final DataHandler document = fichero.getDocumento();

			if (document == null) {
				this.addActionError(this.getText("appeal.justificante_srt.descargado.error"));
				this.setLocation("");
				return "success";
			}
			// The stream is handed to the stream result, which sends it along with the content
			// type and disposition set below.
			this.setInputStream(document.getInputStream());

			this.setContentType("application/pdf");
			this.setContentDisposition("attachment; filename=\"" + getText("appeal.nombre_fichero.justificante_srt")
					+ fichero.getCsv() + ".pdf" + "\"");
		} catch (final Fault f) {
			AppealManageAction.LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		} catch (final SssCoreException ex) {
			AppealManageAction.LOG.error("downloadDocRegister error ", ex);
			this.addActionError(this.getText("appeal.justificante_srt.descargado.error")
					+ MessagesUtils.noNullWithColon(ex.getMsg()));
			return "error";
		} catch (IOException e) {
			AppealManageAction.LOG.error("downloadDocRegister error ", e);
			this.addActionError(this.getText("appeal.justificante_srt.descargado.error")
					+ MessagesUtils.noNullWithColon(e.getMessage()));
			return "error";
		}
		AppealManageAction.LOG.trace("End showRegDoc ");
		return "download";
	}

	/**
	 * @return the docFichero
	 */
	public File getDocFichero() {
		// Returns the uploaded temporary file; updateAttachment wraps it as the attachment
		// content.
		return this.docFichero;
	}

	/**
	 * @param docFichero
	 *            the docFichero to set
	 */
	public void setDocFichero(File docFichero) {
		// Struts sets this during upload; it stays null when no file was sent.
		this.docFichero = docFichero;
	}

	/**
	 * @return the docFicheroContentType
	 */
	public String getDocFicheroContentType() {
		return this.docFicheroContentType;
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
		// Returns the client's original file name, used as the attachment name and in error
		// messages.
		return this.docFicheroFileName;
	}

	/**
	 * @param docFicheroFileName
	 *            the docFicheroFileName to set
	 */
	public void setDocFicheroFileName(String docFicheroFileName) {
		this.docFicheroFileName = docFicheroFileName;
	}

	/**
	 * @return el processBean
	 */
	public AppealBean getProcessBean() {
		// Returns the appeal bean that request parameters named processBean.* bind into, and that
		// the actions replace with the core's copy.
		return this.processBean;
	}

	/**
	 * @param processBean
	 *            el processBean a establecer
	 */
	public void setProcessBean(AppealBean processBean) {
		// Parameters such as processBean.processId and processBean.docCsv reach the bean through
		// this setter before the action method runs.
		this.processBean = processBean;
	}

	/**
	 * @return el processId
	 */
	public String getProcessId() {
		return this.processId;
	}

	/**
	 * @param processId
	 *            el processId a establecer
	 */
	public void setProcessId(String processId) {
		// Set from the {processId} path variable in show, edit and the download mappings.
		// confirmRegister also sets it for its edit redirect.
		this.processId = processId;
	}

	/**
	 * @return the contentType
	 */
	@Override
	public String getContentType() {
		// Holds the MIME type that showDoc and showRegDoc set for the download, always
		// application/pdf in this class.
		return this.contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the contentDisposition
	 */
	@Override
	public String getContentDisposition() {
		// Holds the attachment header value built by the download actions, which carries the
		// generated file name.
		return this.contentDisposition;
	}

	/**
	 * @param contentDisposition
	 *            the contentDisposition to set
	 */
	@Override
	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	/**
	 * @return the issuer
	 */
	public String getIssuer() {
		return this.issuer;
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
		return this.serialNumber;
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
		return this.entidad;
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
		return this.codOrganismo;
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
		return this.source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the nombreFichero
	 */
	public String getNombreFichero() {
		return this.nombreFichero;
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
		// Returns the value generated when the instance was created, unless a request parameter
		// has overwritten it.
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
