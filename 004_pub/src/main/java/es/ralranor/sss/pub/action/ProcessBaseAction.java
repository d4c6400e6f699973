/*
 * Shared Struts 2 action logic for the process types allegations, voluntary contributions, consent
 * manifestations, general applications and appeals, placed between the web forms and the remote
 * core clients. preValidate and postValidate bracket a form submission: the first gathers every
 * field error in one pass, and the second, only when errors exist, reloads core data so the form
 * can be shown again. The attachment actions form a chain over session state: confirmSign prepares
 * Base64 data and the accepted CAs, signAttachment stores the signature, verifySign caches a
 * document's signatures under "signatures", and showSign reads that cache to stream one. Views and
 * session document keys are picked from the request namespace.
 */
package es.ralranor.sss.pub.action;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfo;
import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;
import com.quarenia.asf.securityagent.SecurityAgentPM;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.commons.validations.CifNif;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AllegationManager;
import es.ralranor.sss.pub.util.data.manager.AppealManager;
import es.ralranor.sss.pub.util.data.manager.ConsentManifestationManager;
import es.ralranor.sss.pub.util.data.manager.GeneralApplicationManager;
import es.ralranor.sss.pub.util.data.manager.ProAttachmentManager;
import es.ralranor.sss.pub.util.data.manager.VoluntaryContributionManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Actions;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.interceptor.validation.SkipValidation;
import org.springframework.beans.factory.annotation.Value;

/**
 * Clase base para los procesos.
 * @see SSSBaseAction
 *
 */


public class ProcessBaseAction extends SSSBaseAction {

	/** The Constant LITERAL_SIGNATURE_DOWNLOAD_ERROR. */
	private static final String LITERAL_SIGNATURE_DOWNLOAD_ERROR = "signature.download.error";
	/** The Constant ERROR_DE_CONEXION. */
	public static final String ERROR_DE_CONEXION = "Error al conectar con el CORE.";
	/** The Constant PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO. */
	private static final String PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO = "procedimiento_administrativo.seleccione_departamento.obligatorio";
	/** The Constant EXPEDIENTE_ENQUIRYNUMBER_EXCEDIDO. */
	private static final String EXPEDIENTE_ENQUIRYNUMBER_EXCEDIDO = "expediente_asociado.enquiryNumber.excedido";

	/** The Constant LOG. */
	private static final Logger LOG = Logger.getLogger(ProcessBaseAction.class);

	private static final long serialVersionUID = 3494492420485137451L;

	/** The notification. */
	private String notification;

	/** The fecha. */
	private String fecha;

	/** The proc attachment bean. */
	private ProcAttachmentBean procAttachmentBean;

	/** The department organisms. */
	private List<DepartmentOrganism> departmentOrganisms = new ArrayList<DepartmentOrganism>();

	/** The organisms. */
	private List<DepartmentOrganism> organisms = new ArrayList<DepartmentOrganism>();

	/** The departament name. */
	private String departamentName;

	/** The organism name. */
	private String organismName;

	/** The procedure name. */
	private String procedureName;

	/** The cod departamento. */
	private String codDepartamento;

	/** Property for retrieving application ID from configuration */
	@Value("#{configurationXml.getProperty('PUBLIC','ASF','ApplicationId')}")
	private String applicationId;

	/**
	 * Property for retrieving operation ID from configuration
	 */
	@Value("#{configurationXml.getProperty('PUBLIC','ASF','OperationIdVerify')}")
	private String operationIdVerify;

	/**
	 * Formato en el que se debe firmar, en este caso CADES-A.
	 */
	@Value("#{clientConstants.SIGN_TYPE_CADES_A}")
	private long signatureFormat;

	/** The c as. */
	private CertAppOperationRestrictionsInfo[] arrayCAs;

	/** The signatures. */
	private List<DatosFirmaBean> signatures;

	/** The descargar links. */
	private boolean descargarLinks;

	/** The input stream. */
	private transient InputStream inputStream;

	/** The content type. */
	private String contentType;

	/** The content disposition. */
	private String contentDisposition;

	/** The location. */
	private String location;

	/** The signed data. */
	private String signedData;

	/** The data to sign64. */
	private String dataToSign64;
	/**
	 * Fecha de la resolución para la apelación al silencio
	 */
	private String resolutionDate;

	/**
	 * Fecha de la notificación para la apelación al silencio
	 */
	private String resolutionNotificationDate;

	/**
	 * Nombre del token para obtener el fichero de la sesión en alegaciones
	 */
	protected static final String TOKEN_PROCESS_DOCUMENT = "ProcessDocument";
	/**
	 * Nombre del token para obtener el fichero de la sesión en aportaciones voluntarias
	 */
	protected static final String TOKEN_SUBMISSIONDOCUMENT = "SubmissionDocument";

	/**
	 * Nombre del token para obtener el fichero de la sesión en manifestación de consentimiento
	 */
	protected static final String TOKEN_CONSENT_MANIFESTATION_DOCUMENT = "ConsentManifestationDocument";

	/**
	 * Nombre del token para obtener el fichero de la sesión
	 */
	protected static final String TOKEN_GENERAL_APPLICATION = "GeneralApplicationDocument";

	/**
	 * Session key under which previewDoc looks for the document bytes when the request namespace
	 * is /appeals; nothing in this class writes it.
	 */
	protected static final String TOKEN_APPEAL_DOCUMENT = "AppealDocument";

	/**
	 * Clave del literal de error al generar el documento resumen
	 */
	public static final String APPEAL_DOCUMENTO_RESUMEN_DESCARGADO_ERROR = "appeal.documento_resumen.descargado.error";

	/**
	 * Clave del literal de error al generar el justificante SRT
	 */
	public static final String APPEAL_JUSTIFICANTE_SRT_DESCARGADO_ERROR = "appeal.justificante_srt.descargado.error";
	/**
	 * Nombre del redirect 'redirectDetail'
	 */
	public static final String REDIRECT_DETAIL = "redirectDetail";

	/**
	 * Nombre del parametro processId = processId
	 */
	public static final String PROCESS_ID = "processId";

	/**
	 * Nombre del resultado = verify_sign
	 */
	public static final String VERIFY_SIGN = "verify_sign";

	/**
	 * Nombre del resultado = download
	 */
	public static final String DOWNLOAD = "download";

	/**
	 * Method - preValidate - Used for fixing preallocate constraints.
	 * 
	 * @param processBean Information regarding process
	 * 
	 */
	public void preValidate(ProcessBean processBean) {
		// Each failing check adds its own action error and validation goes on, so the user sees
		// every problem at once; nothing here returns early or throws for bad input. The
		// interested-party block runs only when the submitted user is flagged as acting for
		// someone else.
		LOG.trace("Begin prevalidate");
		if ((processBean != null) && (processBean.getUser().getIsInterested())) {
			// A name that is blank after trimming counts as missing, but the 100-character limit
			// is measured on the untrimmed value, so surrounding spaces count toward it.
			if ((processBean.getUser() != null) && (processBean.getUser().getInterestedName() != null) && (processBean.getUser().getInterestedName().trim().length() != 0)) {
				if (processBean.getUser().getInterestedName().length() > 100) {
					addActionError(getText("identidad_interesado.nombre.excedido"));
				}
			} else {
				addActionError(getText("identidad_interesado.nombre.obligatorio"));
			}
			// Surnames are never mandatory here; only their length is checked, with the same
			// 100-character limit as the name.
			if (processBean.getUser().getInterestedSurname1().length() > 100) {
				addActionError(getText("identidad_interesado.primer_apellido.excedido"));
			}
			if (processBean.getUser().getInterestedSurname2().length() > 100) {
				addActionError(getText("identidad_interesado.segundo_apellido.excedido"));
			}
			if ((processBean.getUser() != null) && (processBean.getUser().getInterestedNif() != null) && (processBean.getUser().getInterestedNif().trim().length() != 0)) {
				// NIFs longer than 10 characters are rejected before any format check; shorter
				// ones go to validarDNI, which zero-pads them to nine characters before
				// validating.
				if (processBean.getUser().getInterestedNif().length() > 10) {
					addActionError(getText("identidad_interesado.nif.excedido"));
				} else {
					if (!validarDNI(processBean.getUser().getInterestedNif())) {
						addActionError(getText("identidad_interesado.nif.incorrecto"));
					}
				}
			} else {
				// A blank or null NIF is reported as missing, and in that case no format check
				// runs.
				addActionError(getText("identidad_interesado.nif.obligatorio"));
			}
		}
		// Validacion con el usuario que se ha autenticado
		if ((processBean != null) && (processBean.getUser() != null) && (processBean.getUser().getIsInterested())) {
			// The session user under "sessionUserLogin" is the authenticated submitter, and naming
			// oneself as the interested party is rejected. The match is an exact, case-sensitive
			// String.equals, so "12345678z" and "12345678Z" are treated as different NIFs.
			User usuario = (User) getSession().get("sessionUserLogin");
			if (usuario.getNif().equals(processBean.getUser().getInterestedNif())) {
				addActionError(getText("identidad_interesado.nif.repetido_aportador"));
			}

		}

		// The notification mode string picks which channel is checked: "sntOn" checks only the
		// email, "postalOn" checks all four postal fields, and any other value skips channel
		// checks. In "sntOn" mode an empty email passes, because only an email that is present
		// gets the length and format checks.
		if ("sntOn".equals(getNotification())) {
			if ((processBean.getNotification().getEmail() != null) && (processBean.getNotification().getEmail().trim().length() != 0)) {
				// The email limit is measured on the trimmed value, unlike the postal fields
				// below. A 101-character trimmed email fails here, before Utiles.isEmailValid is
				// called.
				if (processBean.getNotification().getEmail().trim().length() > 100) {
					addActionError(getText("medio_notificacion.stron.correo.excedido"));
				} else {
					// Comprobar formato del correo
					boolean valido = Utiles.isEmailValid(processBean.getNotification().getEmail().trim());
					if (!valido) {
						addActionError(getText("medio_notificacion.stron.correo.formato_incorrecto"));
					}
				}
			}
		} else if ("postalOn".equals(getNotification())) {
			// Validamos campos direccion notificacion
			if ((processBean.getNotification().getAddress() != null) && (processBean.getNotification().getAddress().trim().length() != 0)) {
				// Postal limits are address 250, postal code 20, city 100 and province 50
				// characters, each on the raw value; every postal field is mandatory in this mode
				// once it trims to empty.
				if (processBean.getNotification().getAddress().length() > 250) {
					addActionError(getText("medio_notificacion.postalon.address.excedido"));
				}
			} else {
				addActionError(getText("medio_notificacion.postalon.address.obligatorio"));
			}
			if ((processBean.getNotification().getPostalCode() != null) && (processBean.getNotification().getPostalCode().trim().length() != 0)) {
				if (processBean.getNotification().getPostalCode().length() > 20) {
					addActionError(getText("medio_notificacion.postalon.cp.excedido"));
				}
			} else {
				addActionError(getText("medio_notificacion.postalon.cp.obligatorio"));
			}
			if ((processBean.getNotification().getCity() != null) && (processBean.getNotification().getCity().trim().length() != 0)) {
				if (processBean.getNotification().getCity().length() > 100) {
					addActionError(getText("medio_notificacion.postalon.city.excedido"));
				}
			} else {
				addActionError(getText("medio_notificacion.postalon.city.obligatorio"));
			}
			if ((processBean.getNotification().getProvince() != null) && (processBean.getNotification().getProvince().trim().length() != 0)) {
				if (processBean.getNotification().getProvince().length() > 50) {
					addActionError(getText("medio_notificacion.postalon.provincia.excedido"));
				}
			} else {
				addActionError(getText("medio_notificacion.postalon.provincia.obligatorio"));
			}
		}

		// The department code is read from each concrete subclass, hence the instanceof chain;
		// "-1" is the value taken as no department chosen. A ProcessBean of any other subclass
		// skips this check.
		if (processBean instanceof AllegationBean) {
			if ("-1".equals(((AllegationBean) processBean).getDepartmentCode())) {
				addActionError(getText(ProcessBaseAction.PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO));
			}
		} else if (processBean instanceof VoluntaryContributionBean) {
			if ("-1".equals(((VoluntaryContributionBean) processBean).getDepartmentCode())) {
				addActionError(getText(ProcessBaseAction.PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO));
			}
		} else if (processBean instanceof ConsentManifestationBean) {
			if ("-1".equals(((ConsentManifestationBean) processBean).getDepartmentCode())) {
				addActionError(getText(ProcessBaseAction.PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO));
			}
		} else if (processBean instanceof GeneralApplicationBean) {
			if ("-1".equals(((GeneralApplicationBean) processBean).getDepartmentCode())) {
				addActionError(getText(ProcessBaseAction.PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO));
			}
		} else if (processBean instanceof AppealBean) {
			if ("-1".equals(((AppealBean) processBean).getDepartmentCode())) {
				addActionError(getText(ProcessBaseAction.PROCEDIMIENTO_DEPARTAMENTO_OBLIGATORIO));
			}
		}

		// Organism and procedure codes come from ProcessBean itself. The procedure code is a Long,
		// so it is compared with Long.valueOf("-1") rather than with a string.
		if (processBean != null && "-1".equals(processBean.getOrganismCode())) {
			addActionError(getText("procedimiento_administrativo.seleccione_organismo.obligatorio"));
		}

		if ((processBean != null) && (Long.valueOf("-1").equals(processBean.getProcedureCode()))) {
			addActionError(getText("procedimiento_administrativo.seleccione_procedimiento.obligatorio"));
		}

		// Enquiry number and enquiry registration number may each reach 200 characters. Appeals
		// check only the enquiry number, and general applications check neither.
		if (processBean instanceof AllegationBean) {
			if ((((AllegationBean) processBean).getEnquiryNumber().length()) > 200) {
				addActionError(getText(ProcessBaseAction.EXPEDIENTE_ENQUIRYNUMBER_EXCEDIDO));
			}
			if ((((AllegationBean) processBean).getEnquiryRegNumber()).length() > 200) {
				addActionError(getText("expediente_asociado.enquiryRegNumber.excedido"));
			}
		} else if (processBean instanceof VoluntaryContributionBean) {
			if ((((VoluntaryContributionBean) processBean).getEnquiryNumber().length()) > 200) {
				addActionError(getText(ProcessBaseAction.EXPEDIENTE_ENQUIRYNUMBER_EXCEDIDO));
			}
			if ((((VoluntaryContributionBean) processBean).getEnquiryRegNumber()).length() > 200) {
				addActionError(getText("expediente_asociado.enquiryRegNumber.excedido"));
			}
		} else if (processBean instanceof ConsentManifestationBean) {
			if ((((ConsentManifestationBean) processBean).getEnquiryNumber().length()) > 200) {
				addActionError(getText(ProcessBaseAction.EXPEDIENTE_ENQUIRYNUMBER_EXCEDIDO));
			}
			if ((((ConsentManifestationBean) processBean).getEnquiryRegNumber()).length() > 200) {
				addActionError(getText("expediente_asociado.enquiryRegNumber.excedido"));
			}
		} else if (processBean instanceof AppealBean) {
			if ((((AppealBean) processBean).getEnquiryNumber().length()) > 200) {
				addActionError(getText(ProcessBaseAction.EXPEDIENTE_ENQUIRYNUMBER_EXCEDIDO));
			}
		}
		// Validamos fecha registro de expediente administrativo.
		if ((getFecha() != null) && (getFecha().trim().length() != 0)) {
			LOG.debug("Introducida fecha de registro de expediente: " + getFecha());
			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
			formateador.setCalendar(GregorianCalendar.getInstance());
			formateador.setLenient(false);

			try {
				Date parsedDate = formateador.parse(getFecha());
				// Rechazamos las fechas con un año anterior a 1970
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.setTime(parsedDate);
				int year = calendar.get(Calendar.YEAR);
				// Years before 1970 reuse the unparseable-date error key; "15/06/1969" parses
				// without trouble but is rejected here.
				if (year < 1970) {
					this.addActionError(getText("expediente_asociado.validar_fecha.error"));
				}

				// Only dates after the current instant are rejected. Today's date parses to its
				// own midnight, which is not after now, so today passes.
				if (parsedDate.after(new Date())) {
					this.addActionError(getText("expediente_asociado.validar_fecha.fecha_posterior"));
				}

			} catch (ParseException ex) {
				// A string that does not match dd/MM/yyyy exactly, such as "2020-02-01", ends here
				// with the same error key as a pre-1970 year.
				this.addActionError(getText("expediente_asociado.validar_fecha.error"));
			}
		}

		// Debe informarse la ciudad donde se presenta (lugar de presentacion)
		if ((processBean.getPlace() != null) && (processBean.getPlace().trim().length() != 0)) {
			if (processBean.getPlace().length() > 50) {
				addActionError(getText("process.city.excedido"));
			}
		} else {
			// The place of submission is mandatory for every process type; a null or all-space
			// value gets this error instead of the 50-character length error.
			addActionError(getText("process.city.obligatorio"));
		}

		LOG.trace("End prevalidate");
	}

	/**
	 * Realiza la validación posterior al método ejecutado.
	 * 
	 * @param processBean  Información de proceso que debemos validar.
	 * 
	 */
	public void postValidate(ProcessBean processBean) {
		LOG.trace("Begin postValidate");
		if (hasActionErrors()) {
			// Procedemos a recoger los documentos aportados si existen en el proceso si se produce un error de validación
			ProcessBean newProcessBean = null;
			try {
				// Existing processes (non-null processId) are reloaded from the core by process id
				// plus the logged-in user's NIF. Only the attachment list is copied back onto the
				// submitted bean, so the form shown again keeps the user's edits while listing the
				// documents stored in the core. A new process has no id and nothing is reloaded.
				if (processBean.getProcessId() != null) {
					User usuario = (User) this.getSession().get("sessionUserLogin");
					if (processBean instanceof AllegationBean) {
						// Each manager returns a fresh bean; only its attachments are used, and
						// the rest of the reloaded state is dropped.
						newProcessBean = AllegationManager.getAllegationClient().getAllegation(new NumberBean(processBean.getProcessId(), usuario.getNif()));
						processBean.setAttachments(newProcessBean.getAttachments());
					} else if (processBean instanceof VoluntaryContributionBean) {
						newProcessBean = VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContribution(new NumberBean(processBean.getProcessId(), usuario.getNif()));
						processBean.setAttachments(newProcessBean.getAttachments());
					} else if (processBean instanceof GeneralApplicationBean) {
						newProcessBean = GeneralApplicationManager.getGeneralApplicationClient().getGeneralApplication(new NumberBean(processBean.getProcessId(), usuario.getNif()));
						processBean.setAttachments(newProcessBean.getAttachments());
					} else if (processBean instanceof AppealBean) {
						newProcessBean = AppealManager.getAppealClient().getAppeal(new NumberBean(processBean.getProcessId(), usuario.getNif()));
						processBean.setAttachments(newProcessBean.getAttachments());
					} else if (processBean instanceof ConsentManifestationBean) {
						// Consent manifestations are not reloaded by id. Instead the consents of
						// the selected procedure are fetched with entity 0 and replace the bean's
						// consents as a HashSet, which drops entries that are equal under
						// ConsentBean.equals.
						ParamProcedure paramProcedure = new ParamProcedure(); // NOSONAR
						paramProcedure.setProcedureCode(processBean.getProcedureCode());
						paramProcedure.setEntity(0);

						List<ConsentBean> consents = ConsentManifestationManager.getConsentManifestationClient().getConsentsByProc(paramProcedure);
						((ConsentManifestationBean) processBean).setConsents(new HashSet<ConsentBean>(consents));
					}
				}

			} catch (Fault f) {
				// A connection Fault throws away all the accumulated validation errors, leaves the
				// single unavailability message, and is rethrown, so what the request ends on
				// depends on whoever handles the Fault above.
				clearErrorsAndMessages();
				LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, f);
				this.addActionError(this.getText("aplicacion.no.disponible"));
				throw f;
			} catch (SssCoreException e) {
				// A core error is only logged: the validation errors stay and the bean keeps the
				// attachments it arrived with.
				LOG.error("ERROR: " + e.getMsg(), e);
			}

			// When the submitted user is not flagged as interested, the interested-party fields
			// are cleared. In both branches the isInterested flag is then set to the opposite of
			// its submitted value, the same mapping createProcessBean applies to the stored user.
			if (!processBean.getUser().getIsInterested()) {
				processBean.getUser().setInterestedName(null);
				processBean.getUser().setInterestedSurname1(null);
				processBean.getUser().setInterestedSurname2(null);
				processBean.getUser().setInterestedNif(null);
				processBean.getUser().setInterestedIsLegalPerson(false);
				processBean.getUser().setIsInterested(true);
			} else {
				processBean.getUser().setInterestedName(processBean.getUser().getInterestedName());
				processBean.getUser().setInterestedSurname1(processBean.getUser().getInterestedSurname1());
				processBean.getUser().setInterestedSurname2(processBean.getUser().getInterestedSurname2());
				processBean.getUser().setInterestedNif(processBean.getUser().getInterestedNif());
				processBean.getUser().setIsInterested(false);
			}

			processBean.getUser().setInterestedIsLegalPerson(processBean.getUser().getInterestedIsLegalPerson());

		}

		LOG.trace("End postValidate");
	}

	/**
	 * Confirma el borrado de un documento.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Actions({ @Action(value = "confirm-delete-attachment/{processBean.processId}/{procAttachmentBean.name}/{procAttachmentBean.csv}", results = {
			@Result(name = "confirm_success", location = "confirm_delete", type = "tiles") }),
			@Action(value = "confirm-delete-attachment/{processBean.processId}/{procAttachmentBean.csv}/{procAttachmentBean.name}/{entidad}", results = {
					@Result(name = "confirm_success", location = "confirm_delete", type = "tiles") }) })
	public String confirmDeleteAttachment() {
		// Only renders the confirmation tile. Process id, attachment name and CSV are bound from
		// the URL path; the second pattern takes CSV and name in the other order and also binds an
		// entidad segment.
		LOG.trace("Begin confirmDeleteAttachment");
		procAttachmentBean.setName(procAttachmentBean.getName());
		return "confirm_success";
	}

	/**
	 * Elimina un documento adjunto del proceso.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "delete-attachment", results = { @Result(name = "edit", location = "${location}", type = "redirectAction") })
	public String deleteAttachment() {
		LOG.trace("Begin  deleteAttachment");

		try {
			// The deletion request is stamped with the session user's NIF, a display name made of
			// name, surname1 and surname2 joined by single spaces (for example "N S1 S2"), and the
			// fixed application id "SSS".
			User usuario = (User) getSession().get("sessionUserLogin");
			getProcAttachmentBean().setUsuario(usuario.getNif());
			getProcAttachmentBean().setUserFullName(usuario.getName() + " " + usuario.getSurname1() + " " + usuario.getSurname2());
			getProcAttachmentBean().setApplicationId("SSS");
			// The attachment bean as bound from the request, plus the three stamped values, is
			// what identifies the document to delete in the core.
			ProAttachmentManager.getProcAttachmentClient().deleteAttachment(getProcAttachmentBean());
			sendInfoMessage(MessagesUtils.formatMessage(this.getText("attachement.delete.ok"), getProcAttachmentBean().getName()));
		} catch (SssCoreException ex) {
			// A core rejection is shown as a flash message and the user is still redirected back
			// to edit; only a connection Fault switches to the "error" result.
			LOG.error("Error  deleteAttachment", ex);
			sendErrorMessage(MessagesUtils.formatMessage(this.getText("attachement.delete.error"), getProcAttachmentBean().getName()));
		} catch (Fault f) {
			LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, f);
			addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		LOG.trace("End  deleteAttachment");
		// The redirect target is built from the raw request parameter processBean.processId, so
		// the delete form must post it; the "edit" result is a redirectAction to ${location}.
		setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
		return "edit";

	}

	/**
	 * Descarga la firma seleccionada.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Actions({ @Action(value = "show-sign/{processBean.processId}/{procAttachmentBean.csv}", results = {
			@Result(name = ProcessBaseAction.DOWNLOAD, type = "stream"),
			@Result(name = ProcessBaseAction.REDIRECT_DETAIL, location = "show/${processBean.processId}", type = "redirectAction", params = { ProcessBaseAction.PROCESS_ID, "${processBean.processId}" }),
			@Result(name = ProcessBaseAction.VERIFY_SIGN, location = "${location}", type = "tiles") }),
			@Action(value = "show-sign/{procAttachmentBean.oid}", results = { @Result(name = ProcessBaseAction.DOWNLOAD, type = "stream"),
					@Result(name = ProcessBaseAction.REDIRECT_DETAIL, location = "show/${processBean.processId}", type = "redirectAction", params = { ProcessBaseAction.PROCESS_ID, "${processBean.processId}" }),
					@Result(name = ProcessBaseAction.VERIFY_SIGN, location = "${location}", type = "tiles") }) })
	public String showSign() {
		LOG.debug(" Begin showSign");
		// The list cached by verifySign drives the multi-signature path below; it is null when
		// verifySign has not run in this session.
		signatures = (List<DatosFirmaBean>) getSession().get("signatures");
		// The namespace picks the tile used by the VERIFY_SIGN result. /appeals gets no location
		// in this block, but the only path to VERIFY_SIGN runs through verifySign, which sets the
		// location again, appeals included.
		if (getNamespace() != null) {
			if ("/allegations".equals(getNamespace())) {
				setLocation("allegation_sign");
			} else if ("/voluntary-contributions".equals(getNamespace())) {
				setLocation("show_sign_vc");
			}
			// Agrega la opcion de estar en el documento General Application
			else if ("/general-applications".equals(getNamespace())) {
				setLocation("show_sign_general_application");
			}
			// The cached path runs only when more than one signature is cached and an oid was
			// bound from the show-sign/{oid} URL. This is the second request of a multi-signature
			// download: the first went through the branch below and verifySign, which built the
			// signature list. The first cached signature whose oid matches is streamed; if none
			// matches, the user goes to REDIRECT_DETAIL.
			if ((signatures != null) && (signatures.size() > 1) && (getProcAttachmentBean().getOid() != null)) {
				try {
					for (DatosFirmaBean dfb : signatures) {
						if (dfb.getOid().equals(getProcAttachmentBean().getOid())) {

							String signature = dfb.getSignatureData();
							// Preparamos todo para la descarga de la firma como stream
							DataSource dataSource = new ByteArrayDataSource(signature.getBytes(),
									"application/octet-stream");
							// The stream stays open on purpose; the stream result reads it after
							// this method returns.
							inputStream = dataSource.getInputStream();
							setContentDisposition("attachment; filename=\"" + (String) getSession().get("nombreFichero") + ".csig\"");
							setContentType("text/plain");
							return DOWNLOAD;
						}
					}
				}

				catch (IOException ex) {
					sendErrorMessage(this.getText(ProcessBaseAction.LITERAL_SIGNATURE_DOWNLOAD_ERROR));
				}
				return ProcessBaseAction.REDIRECT_DETAIL;
			} else {

				// Otherwise the signatures are fetched directly from the core by CSV, asking for
				// the document's signatures. The count decides the outcome: a null list redirects
				// to the detail page, exactly one signature is streamed at once, and any other
				// count switches to the list of signatures.
				AttachmentSearch attachmentSearch = new AttachmentSearch();

				try {
					// Recuperamos los datos del CSV correspondiente al fichero
					attachmentSearch.setCsv(getProcAttachmentBean().getCsv());
					// Indicamos que traiga las firmas del fichero
					attachmentSearch.setTraerFirmas(true);
					// Establecemos el tipo de documento a FICHERO_APORTACION
					attachmentSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
					// Recuperamos el fichero con el CSV establecido anteriormente
					Attachment fichero = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);
					ArrayList<Attachment> listaFirmas = (ArrayList<Attachment>) fichero.getListaFirmas();
					if (listaFirmas == null) {
						LOG.debug(" End showSign");
						// With no signature list there is nothing to download, so the user is sent
						// back to the process detail without an error message.
						return ProcessBaseAction.REDIRECT_DETAIL;
					} else if (listaFirmas.size() == 1) {
						// Como se puede descargar la firma, recuperamos su contenido como un String
						String signature = listaFirmas.get(0).getSignature();
						// Generamos el datasource a partir del contenido de la firma
						DataSource dataSource = new ByteArrayDataSource(signature.getBytes(), "application/octet-stream");
						// Obtenemos el inputStream
						inputStream = dataSource.getInputStream();
						// Establecemos el mensaje como attachment filename con el nombre del documento y la extension .csig
						setContentDisposition("attachment; filename=\"" + fichero.getNombreFichero() + ".csig\"");
						setContentType("text/plain"); // Establecemos el content Type como text/plain
						// NO se cierra el inputStream hasta que su información se haya descargado por parte del usuario
						return DOWNLOAD;
					} else {
						// Before delegating, the file name is cached under "nombreFichero" for the
						// later oid-based download, and descargarLinks is set so the view can read
						// it through isDescargarLinks.
						setDescargarLinks(true);
						getSession().put("nombreFichero", fichero.getNombreFichero());
						// verifySign fetches and caches the signatures and chooses the location,
						// so this request ends on the VERIFY_SIGN tile or on one of verifySign's
						// own error results.
						return verifySign();
					}

				} catch (Fault f) {
					// Fault is caught before the generic Exception, so connection failures get
					// their own resource text through ExceptionUtils. A core error appends the
					// core message to the download error through MessagesUtils.noNullWithColon.
					LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, f);
					addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
					return "error";
				} catch (SssCoreException e) {
					LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, e);
					addActionError(this.getText(ProcessBaseAction.LITERAL_SIGNATURE_DOWNLOAD_ERROR) + MessagesUtils.noNullWithColon(e.getMsg()));
					return "error";
				} catch (Exception ex) {
					// Any other failure, such as an I/O error while building the stream, sends a
					// flash error and returns to the detail page instead of the error page.
					LOG.error(" Error showSign", ex);
					sendErrorMessage(this.getText(ProcessBaseAction.LITERAL_SIGNATURE_DOWNLOAD_ERROR));
					return ProcessBaseAction.REDIRECT_DETAIL;
				}

			}
		} else {
			// Without a namespace no view can be chosen, so the request ends on the error result.
			addActionError(this.getText(ProcessBaseAction.LITERAL_SIGNATURE_DOWNLOAD_ERROR));

		}

		return "error";
	}

	/**
	 * Realiza la verificación de la firma digital
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "verify-sign/{processBean.processId}/{procAttachmentBean.csv}", results = { @Result(name = ProcessBaseAction.VERIFY_SIGN, location = "${location}", type = "tiles"),
			@Result(name = ProcessBaseAction.REDIRECT_DETAIL, location = "show/${processBean.processId}", type = "redirectAction") })
	public String verifySign() {
		LOG.trace(" Begin verifySign");
		// Only the CSV is copied into a fresh search bean, so nothing else from the bound
		// procAttachmentBean reaches the core call.
		ProcAttachmentBean procAttachmentSearch = new ProcAttachmentBean();
		try {
			// Recuperamos y establecemos el CSV correspondiente a la firma
			procAttachmentSearch.setCsv(getProcAttachmentBean().getCsv());
			// Realizamos la verificación de la firma y establecemos las firmas obtenidas como atributo de sesión
			signatures = ProAttachmentManager.getProcAttachmentClient().verifySign(procAttachmentSearch);
			// Caching the list lets a later show-sign/{oid} request stream one signature without
			// asking the core again. Each verification overwrites the list left by an earlier
			// document.
			getSession().put("signatures", signatures);
			LOG.debug(" NÃºmero de firmas obtenidas: " + (signatures == null ? 0 : signatures.size()));
		} catch (SssCoreException ex) {
			// A core error redirects back to the process detail with a flash message, while a
			// Fault shows the error page.
			sendErrorMessage(this.getText("verify_sign.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
			return ProcessBaseAction.REDIRECT_DETAIL;
		} catch (Fault f) {
			LOG.error("No se ha podido conectar con el CORE", f);
			addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		LOG.debug(" End verifySign");

		if (getNamespace() != null) {
			if ("/allegations".equals(getNamespace())) {
				setLocation("allegation_sign");
			} else if ("/voluntary-contributions".equals(getNamespace())) {
				setLocation("show_sign_vc");
			} else if ("/general-applications".equals(getNamespace())) {
				setLocation("show_sign_general_application");
			} else if ("/appeals".equals(getNamespace())) {
				// A namespace outside these four leaves location unchanged, yet VERIFY_SIGN is
				// still returned and the tile result resolves whatever ${location} holds.
				setLocation("appeal_sign");
			}
			return ProcessBaseAction.VERIFY_SIGN;
		} else {
			addActionError(this.getText("verify_sign.error"));
		}

		return "error";
	}

	/**
	 * Sube el fichero firmado.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "sign-attachment", results = { @Result(name = "edit", location = "${location}", type = "redirectAction") })
	public String signAttachment() {
		LOG.trace("Begin signAttachment");

		// Se sube el fichero firmado, recuperamos el Csv para realizar la búsqueda
		try {
			// Expects signedData bound from the signing page rendered after confirmSign, together
			// with the CSV of the signed document. Only those two values are sent to the core.
			ProcAttachmentBean procAttachmentSearch = new ProcAttachmentBean();
			procAttachmentSearch.setCsv(getProcAttachmentBean().getCsv());

			procAttachmentSearch.setSignData(signedData);

			LOG.trace("Se envia la petición al core");
			// Realizamos la inserción convenientemente mediante la llamada al cliente
			String oidSign = ProAttachmentManager.getProcAttachmentClient().createAttachmentSign(procAttachmentSearch);
			LOG.debug("Almacenada correctamente la firma con oid : " + oidSign);
			sendInfoMessage(MessagesUtils.formatMessage(this.getText("attachement.firmar.ok"), getProcAttachmentBean().getName()));
		} catch (SssCoreException ex) {
			// A storage error still redirects to edit with a flash message; only a Fault sends the
			// user to the error page.
			sendErrorMessage(MessagesUtils.formatMessage(this.getText("attachement.firmar.error"), getProcAttachmentBean().getName()));
			LOG.error(" Error al archivar la firma ", ex);

		} catch (Fault f) {
			LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, f);
			addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		LOG.trace("End signAttachment");
		// As in deleteAttachment, the redirect relies on the processBean.processId request
		// parameter being posted.
		setLocation("edit/" + ServletActionContext.getRequest().getParameter("processBean.processId"));
		return "edit";
	}

	/**
	 * Confirma el firmado del documento.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "confirm-sign/{processBean.processId}/{procAttachmentBean.name}/{procAttachmentBean.csv}", results = {
			@Result(name = "firmar_attachment", location = "${location}", type = "tiles"),
			@Result(name = "edit", location = "edit/${processBean.processId}", type = "redirectAction", params = { ProcessBaseAction.PROCESS_ID, "${processBean.processId}" }) })
	public String confirmSign() {
		// First step of the signing chain. It downloads the document by CSV, reads all of it into
		// memory, Base64-encodes it into dataToSign64, and loads the accepted CAs into arrayCAs,
		// so the firmar_attachment tile has what it needs to sign; signAttachment later receives
		// the result.
		LOG.trace("Begin confirmSign");

		// Primero confirmamos para posteriormente enviar el CSV a firmar
		try {
			// Obtenemos la navegación
			if (getNamespace() != null) {
				// Establecemos la ubicación donde colocar la firma dependiendo del namespace (procedimiento en curso)
				if ("/allegations".equals(getNamespace())) {
					setLocation("sign_allegation_document");
				} else if ("/voluntary-contributions".equals(getNamespace())) {
					setLocation("sign_document_attachment_vc");
				} else if ("/general-applications".equals(getNamespace())) {
					setLocation("sign_general_application_document");
				} else if ("/appeals".equals(getNamespace())) {
					setLocation("sign_appeal_document");
				}
				// Generamos el objeto para la búsqueda del fichero y establecemos el CSV
				AttachmentSearch attachmentSearch = new AttachmentSearch();
				// The location above only picks the view; the document itself is found by CSV
				// alone.
				attachmentSearch.setCsv(getProcAttachmentBean().getCsv());
				// Realizamos la búsqueda mediante la llamada al cliente
				Attachment doc = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);
				// Recuperamos el contenido dicho fichero para obtenerlo en un DataHandler
				DataHandler document = doc.getDocumento();
				// Recuperamos el documento en forma de array de bytes
				byte[] bytes = IOUtils.toByteArray(document.getInputStream());
				// Convertimos el array de bytes a BASE64
				setDataToSign64(BASE64Encoder.encode(bytes));
				// Establecemos las CAs validas configuradas en el Security Agent
				setArrayCAs(getCAs());

				LOG.trace("End confirmSign");
				return "firmar_attachment";
			}
			// This point is reached only when there is no namespace, so no signing tile can be
			// chosen.
			addActionError(this.getText("attachement.confirm_firmar.error"));
			return "error";
		} catch (Fault f) {
			LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, f);
			addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";

		} catch (SssCoreException ex) {
			// Core and I/O failures fall through to the final "edit" return, a redirect to
			// edit/{processId}; only a Fault returns "error".
			LOG.error("Error confirmSign", ex);
			addActionError(this.getText("attachement.confirm_firmar.error") + MessagesUtils.noNullWithColon(ex.getMsg()));

		} catch (IOException e) {
			LOG.error("Error confirmSign", e);
			addActionError(this.getText("attachement.confirm_firmar.error") + MessagesUtils.noNullWithColon(e.getMessage()));

		}

		return "edit";

	}

	/**
	 * Descarga el documento seleccionado.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "show-attachment/{processId}/{procAttachmentBean.csv}", results = { @Result(name = DOWNLOAD, type = "stream"),
			@Result(name = "edit", location = "edit", type = "redirectAction", params = { ProcessBaseAction.PROCESS_ID, "${processId}" }) })
	public String showAttachment() {
		// Streams one attachment by CSV. The input stream is not closed here; the stream result
		// reads it after this method returns, with the document's own content type and an
		// attachment disposition carrying the stored file name.
		LOG.trace("Begin showAttachment");
		try {
			// Generamos el objeto para la búsqueda del fichero y establecemos el CSV
			AttachmentSearch attachmentSearch = new AttachmentSearch();
			attachmentSearch.setCsv(getProcAttachmentBean().getCsv());
			// Realizamos la búsqueda mediante la llamada al cliente
			Attachment doc = ProAttachmentManager.getProcAttachmentClient().getAttachment(attachmentSearch);
			// Recuperamos el contenido dicho fichero para obtenerlo en un DataHandler
			DataHandler document = doc.getDocumento();

			// Nos aseguramos de que el fichero existe
			if (document == null) {
				// A null DataHandler leaves nothing to stream, so the user goes back to the edit
				// action with a flash message instead of the error page.
				sendErrorMessage(this.getText("attachement.descargar.error"));
				return "edit";
			}

			// Se establece el inputStream en el atributo que es descargado por la acción stream
			inputStream = document.getInputStream();
			// Establecemos el content Type del mismo modo que el del fichero original
			setContentType(doc.getDocumento().getContentType());
			// Se establece la cabecera Content Disposition con el nombre que debe de tener el documento en su descarga
			setContentDisposition("attachment; filename=\"" + doc.getNombreFichero() + "\"");

		} catch (Fault f) {
			LOG.error(ProcessBaseAction.ERROR_DE_CONEXION, f);
			addActionError(this.getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";

		} catch (SssCoreException ex) {
			LOG.error("Error", ex);
			addActionError(this.getText("attachement.descargar.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
			return "error";
		} catch (IOException e) {
			LOG.error("Error", e);
			sendErrorMessage(this.getText("attachement.descargar.error") + MessagesUtils.noNullWithColon(e.getMessage()));
			return "edit";
		}
		LOG.trace("End showAttachment");
		return DOWNLOAD;
	}

	/**
	 * Muestra una vista previa del documento generado.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "preview-doc", results = { @Result(name = "preview", type = "stream") })
	public String previewDoc() {
		// Serves a PDF from the session, using a key chosen by namespace, for example
		// TOKEN_PROCESS_DOCUMENT for /allegations. No method in this class writes these keys, so
		// the bytes must be stored before this action is called.
		LOG.trace("Begin previewDoc");
		try {
			byte[] fichero = null;
			if (getNamespace() != null) {
				// Recuperamos el documento de sesión dependiendo del namespace del procedimiento en curso
				if ("/allegations".equals(getNamespace())) {
					fichero = (byte[]) this.getSession().get(ProcessBaseAction.TOKEN_PROCESS_DOCUMENT);
				} else if ("/voluntary-contributions".equals(getNamespace())) {
					fichero = (byte[]) this.getSession().get(ProcessBaseAction.TOKEN_SUBMISSIONDOCUMENT);
				} else if ("/consent-manifestation".equals(getNamespace())) {
					fichero = (byte[]) this.getSession().get(ProcessBaseAction.TOKEN_CONSENT_MANIFESTATION_DOCUMENT);
				} else if ("/general-applications".equals(getNamespace())) {
					fichero = (byte[]) this.getSession().get(ProcessBaseAction.TOKEN_GENERAL_APPLICATION);
				} else if ("/appeals".equals(getNamespace())) {
					fichero = (byte[]) this.getSession().get(ProcessBaseAction.TOKEN_APPEAL_DOCUMENT);
				}
			}
			LOG.debug("Namepace es " + getNamespace());
			// The bytes are labelled application/pdf whatever they hold, and the inline
			// disposition asks the browser to show them in place as documento.pdf rather than save
			// them.
			DataSource arrayDataSource = new ByteArrayDataSource(fichero, "application/pdf");
			setContentType("application/pdf");
			inputStream = arrayDataSource.getInputStream();
			inputStream.close();
			setContentType("application/pdf");
			setContentDisposition("inline; filename=documento.pdf");
			LOG.trace("Cargados elementos para la vista previa");
		} catch (IOException ex) {
			LOG.error("Error al generar la vista previa", ex);
			// An I/O error is logged and recorded as an action error, but the method still returns
			// "preview".
			addActionError(this.getText("vista.previa.error"));
		}
		LOG.trace("End previewDoc");
		return "preview";
	}

	/**
	 * Metodo - setAdminData - Used for configuring administrative context for the process (department, organism and procedure).
	 * 
	 * @param processBean  Information regarding process
	 * 
	 */
	public void setAdminData(ProcessBean processBean) {
		// Resolves display names: first the department whose code matches the bean's department
		// code, then, through setLoadOrganism, its organism list, then the organism matching
		// organismCode, then the procedure whose signature equals the procedure code as text. For
		// example, code 1234 matches signature "1234" and gives procedureName "1234 - " followed
		// by the denomination.
		LOG.trace("Begin setAdminData");
		// The department list is refreshed into the field here, and setLoadOrganism reads that
		// field straight afterwards.
		departmentOrganisms = DepartmentOrganism.getDepartmentsOrganisms();
		for (DepartmentOrganism departmentOrganism : departmentOrganisms) {
			// departmentCode stays null for a ProcessBean subclass outside the five listed, so no
			// department matches and none of the three names is set.
			String departmentCode = null;
			if (processBean instanceof AllegationBean) {
				departmentCode = ((AllegationBean) processBean).getDepartmentCode();
			} else if (processBean instanceof VoluntaryContributionBean) {
				departmentCode = ((VoluntaryContributionBean) processBean).getDepartmentCode();
			} else if (processBean instanceof ConsentManifestationBean) {
				departmentCode = ((ConsentManifestationBean) processBean).getDepartmentCode();
			} else if (processBean instanceof GeneralApplicationBean) {
				departmentCode = ((GeneralApplicationBean) processBean).getDepartmentCode();
			} else if (processBean instanceof AppealBean) {
				departmentCode = ((AppealBean) processBean).getDepartmentCode();
			}
			// Department entries hold their code in organismCode. Only the first matching
			// department is used, because of the break below.
			if (departmentOrganism.getOrganismCode().equals(departmentCode)) {
				departamentName = departmentOrganism.getName();
				setLoadOrganism(processBean);
				for (DepartmentOrganism organism : organisms) {
					if (organism.getOrganismCode().equals(processBean.getOrganismCode())) {
						organismName = organism.getName();
						for (Procedure procedure : organism.getProceduresList()) {
							if (procedure.getSignature().equals(String.valueOf(processBean.getProcedureCode()))) {
								// String.valueOf on the Long code gives its decimal text, so a
								// null procedure code becomes "null" and matches only a procedure
								// whose signature is that text.
								procedureName = processBean.getProcedureCode() + " - " + procedure.getDenomination();
								LOG.trace("End setAdminData");
								// This break leaves only the procedure loop; the organism loop
								// goes on scanning the remaining organisms.
								break;
							}
						}
					}
				}

				LOG.trace("End setAdminData");
				break;
			}

		}
	}

	/**
	 * Consultamos organismos con el departamento cargado.
	 * 
	 * @param processBean some processbean .
	 * @return String
	 */
	@SkipValidation
	public String loadOrganisms(ProcessBean processBean) {
		// Relies on departmentOrganisms already holding the department list, filled by
		// setAdminData or setDepartmentOrganisms; while it is the initial empty list, organisms is
		// left as it was. The request-bound codDepartamento, not the bean's department code, is
		// what goes into the session under "departmentSelected".
		LOG.trace("Begin loadOrganisms");
		setLoadOrganism(processBean);
		getSession().put("departmentSelected", codDepartamento);
		// A null processId means the process has not been created yet, so the form reopens in
		// create mode ("modify"); otherwise the "edit" result is used.
		if (processBean.getProcessId() == null) {
			LOG.trace("End loadOrganisms");
			return "modify";
		} else {
			// si no es nulo es que se trata de update
			LOG.trace("End loadOrganism");
			return "edit";
		}
	}

	/**
	 * Recupera las CAs válidas para el servidor configuradas en el Security Agent.
	 * 
	 * @return the c as
	 */
	public CertAppOperationRestrictionsInfo[] getCAs() {
		CertAppOperationRestrictionsInfoSet caInfoSet;
		CertAppOperationRestrictionsInfo[] casList = null;
		try {
			// Añadimos parámetros requeridos
			caInfoSet = SecurityAgentPM.getValidCAsSignS(applicationId, operationIdVerify, applicationId);
			// recogemos la información de las cas que soporta(s) el SecurityAgent que hayamos configurado
			ArrayList<CertAppOperationRestrictionsInfo> arrayList = caInfoSet.getArrayList();
			// se convierte a array de CertAppOperationRestrictionsInfo, una de las estructuras que se devuelven
			casList = arrayList.toArray(new CertAppOperationRestrictionsInfo[arrayList.size()]);

		} catch (Exception e) {
			// Any exception, including a failure in the Security Agent call, is logged and null is
			// returned instead.
			LOG.error("Error producido al recuperar las CAs: ", e);
		}
		return casList;
	}

	/**
	 * Método - createProcessBean - Método que crear un proceso.
	 * 
	 * @param processBean Objeto de negocio de proceso genérico.
	 * @return processBean ProcessBean
	 * 
	 */
	public ProcessBean createProcessBean(ProcessBean processBean) {
		// Builds the stored user from the session user, so the submitter's name, surnames and NIF
		// always come from the login, whatever the request sent. Only interested-party data, the
		// legal-person flag and the user id are taken from the submitted bean.
		LOG.trace("Begin createProcessBean");
		// Recoger información del usuario logeado

		User usuario = (User) this.getSession().get("sessionUserLogin");
		// Diligenciar informacion del usuario logeado
		UserBean authorized = new UserBean();
		authorized.setName(usuario.getName());
		authorized.setSurname1(usuario.getSurname1());
		authorized.setSurname2(usuario.getSurname2());
		authorized.setNif(usuario.getNif());

		// Interested-party data is copied only when the submitted flag is true, and the new
		// UserBean always gets the negated flag.
		if (!processBean.getUser().getIsInterested()) {
			authorized.setInterestedName(null);
			authorized.setInterestedSurname1(null);
			authorized.setInterestedSurname2(null);
			authorized.setInterestedNif(null);
			authorized.setInterestedIsLegalPerson(false);
			authorized.setIsInterested(true);
		} else {
			authorized.setInterestedName(processBean.getUser().getInterestedName());
			authorized.setInterestedSurname1(processBean.getUser().getInterestedSurname1());
			authorized.setInterestedSurname2(processBean.getUser().getInterestedSurname2());
			authorized.setInterestedNif(processBean.getUser().getInterestedNif());
			authorized.setIsInterested(false);
		}
		// Each notification mode keeps only its own channel: "sntOn" clears the postal fields,
		// "postalOn" clears the email, and any other value clears everything and sets both flags
		// false. The first two branches only set their own flag to true and never touch the other
		// one.
		if ("sntOn".equals(getNotification())) {
			processBean.getNotification().setSntOn(true);
			processBean.getNotification().setAddress(null);
			processBean.getNotification().setCity(null);
			processBean.getNotification().setPostalCode(null);
			processBean.getNotification().setProvince(null);

		} else if ("postalOn".equals(getNotification())) {
			processBean.getNotification().setPostalOn(true);
			processBean.getNotification().setEmail(null);
		} else {
			// No se ha seleccionado ningún medio de notificacion, se borran
			processBean.getNotification().setAddress(null);
			processBean.getNotification().setCity(null);
			processBean.getNotification().setPostalCode(null);
			processBean.getNotification().setProvince(null);
			processBean.getNotification().setEmail(null);
			processBean.getNotification().setSntOn(false);
			processBean.getNotification().setPostalOn(false);
		}
		authorized.setInterestedIsLegalPerson(processBean.getUser().getInterestedIsLegalPerson());
		authorized.setUserId(processBean.getUser().getUserId());
		// After this the user and the process point at each other. The bean passed in is changed
		// and returned, not copied.
		authorized.setProcess(processBean);
		processBean.setUser(authorized);

		// This formatter keeps the default lenient parsing, unlike the one in preValidate, so
		// "31/02/2020" would roll over to 2 March 2020 instead of failing; a ParseException is
		// only logged and the date left unset.
		SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
		formateador.setCalendar(GregorianCalendar.getInstance());

		if ((getFecha() != null) && (getFecha().length() > 0)) {

			try {
				Date date = formateador.parse(getFecha()); // NOSONAR

				// Only allegations, voluntary contributions and consent manifestations receive the
				// registration date; general applications and appeals ignore fecha.
				if (processBean instanceof AllegationBean) {
					((AllegationBean) processBean).setEnquiryRegDate(date);
				} else if (processBean instanceof VoluntaryContributionBean) {
					((VoluntaryContributionBean) processBean).setEnquiryRegDate(date);
				} else if (processBean instanceof ConsentManifestationBean) {
					((ConsentManifestationBean) processBean).setEnquiryRegDate(date);
				}

			} catch (ParseException ex) {
				LOG.error("Error al formatear la fecha: ", ex);
			}
		}
		// Appeals carry two more optional dates. Each is parsed on its own, so one bad value does
		// not stop the other from being set.
		if (processBean instanceof AppealBean) {

			if ((getResolutionDate() != null) && (getResolutionDate().length() > 0)) {

				try {
					Date date = formateador.parse(getResolutionDate());
					((AppealBean) processBean).setResolutionDate(date);

				} catch (ParseException ex) {
					LOG.error("Error al formatear la fecha: ", ex);
				}
			}

			if ((getResolutionNotificationDate() != null) && (getResolutionNotificationDate().length() > 0)) {

				try {
					Date date = formateador.parse(getResolutionNotificationDate());
					((AppealBean) processBean).setResolutionNotificationDate(date);

				} catch (ParseException ex) {
					LOG.error("Error al formatear la fecha: ", ex);
				}
			}
		}

		return processBean;
	}

	/**
	 * Sets the load organism.
	 * 
	 * @param processBean Object.
	 */
	private void setLoadOrganism(ProcessBean processBean) {
		// There is no break, so when several department entries share the code, the organisms of
		// the last one win; with no match, organisms keeps its previous value.
		LOG.trace("Begin setLoadOrganism");
		if ((departmentOrganisms != null) && (departmentOrganisms.size() > 0)) {
			for (DepartmentOrganism departmentOrganism : departmentOrganisms) {
				String codDepartment = null;
				if (processBean instanceof AllegationBean) {
					codDepartment = ((AllegationBean) processBean).getDepartmentCode();
				} else if (processBean instanceof VoluntaryContributionBean) {
					codDepartment = ((VoluntaryContributionBean) processBean).getDepartmentCode();
				} else if (processBean instanceof ConsentManifestationBean) {
					codDepartment = ((ConsentManifestationBean) processBean).getDepartmentCode();
				} else if (processBean instanceof GeneralApplicationBean) {
					codDepartment = ((GeneralApplicationBean) processBean).getDepartmentCode();
				} else if (processBean instanceof AppealBean) {
					codDepartment = ((AppealBean) processBean).getDepartmentCode();
				}

				if (departmentOrganism.getOrganismCode().equals(codDepartment)) {
					setOrganisms(departmentOrganism.getOrganisms());

				}
			}
		}
		LOG.trace("End setLoadOrganism");
	}

	/**
	 * Método - validarDNI - Método que valida el formato de nif/nie.
	 * 
	 * @param nif Número del nif/nie
	 * @return true si el nif/nie es válido
	 */
	private boolean validarDNI(String nif) {
		boolean isValid = true;
		LOG.debug("Validando el nif : " + nif);
		// %1$9s left-pads to nine characters with spaces, and every space is then turned into '0':
		// "1234567L" becomes " 1234567L" and then "01234567L". Spaces inside the value are
		// replaced too, and a ten-character value is not shortened.
		isValid = CifNif.isValidCIFNIF(String.format("%1$9s", nif).replaceAll(" ", "0"));

		return isValid;
	}

	/**
	 * Obtiene notification.
	 * 
	 * @return notification
	 */
	public String getNotification() {
		// Holds the notification mode string that preValidate and createProcessBean compare
		// against "sntOn" and "postalOn".
		return notification;
	}

	/**
	 * Establece notification.
	 * 
	 * @param notification Object.
	 */
	public void setNotification(String notification) {
		this.notification = notification;
	}

	/**
	 * Obtiene fecha.
	 * 
	 * @return fecha
	 */
	public String getFecha() {
		// Raw dd/MM/yyyy text, checked strictly in preValidate and parsed again leniently in
		// createProcessBean.
		return fecha;
	}

	/**
	 * Establece fecha.
	 * 
	 * @param fecha Object.
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	/**
	 * Obtiene proc attachment bean.
	 * 
	 * @return proc attachment bean
	 */
	public ProcAttachmentBean getProcAttachmentBean() {
		return procAttachmentBean;
	}

	/**
	 * Establece proc attachment bean.
	 * 
	 * @param procAttachmentBean Object.
	 */
	public void setProcAttachmentBean(ProcAttachmentBean procAttachmentBean) {
		this.procAttachmentBean = procAttachmentBean;
	}

	/**
	 * Obtiene department organisms.
	 * 
	 * @return department organisms
	 */

	public List<DepartmentOrganism> getDepartmentOrganisms() {
		// Returns a fresh DepartmentOrganism.getDepartmentsOrganisms() result, not the
		// departmentOrganisms field that setAdminData and setLoadOrganism use.
		return DepartmentOrganism.getDepartmentsOrganisms();
	}

	/**
	 * Establece department organisms.
	 * 
	 * @param departmentOrganisms de tipo List<DepartmentOrganism>.
	 */
	public void setDepartmentOrganisms(List<DepartmentOrganism> departmentOrganisms) {
		// Setting the field changes what loadOrganisms searches, although the getter above ignores
		// it.
		this.departmentOrganisms = departmentOrganisms;
	}

	/**
	 * Obtiene departament name.
	 * 
	 * @return departament name
	 */
	public String getDepartamentName() {
		return departamentName;
	}

	/**
	 * Establece departament name.
	 * 
	 * @param departamentName Object.
	 */
	public void setDepartamentName(String departamentName) {
		this.departamentName = departamentName;
	}

	/**
	 * Obtiene organism name.
	 * 
	 * @return organism name
	 */
	public String getOrganismName() {
		return organismName;
	}

	/**
	 * Establece organism name.
	 * 
	 * @param organismName Object.
	 */
	public void setOrganismName(String organismName) {
		this.organismName = organismName;
	}

	/**
	 * Obtiene procedure name.
	 * 
	 * @return procedure name
	 */
	public String getProcedureName() {
		return procedureName;
	}

	/**
	 * Establece procedure name.
	 * 
	 * @param procedureName Object.
	 */
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	/**
	 * Establece organisms.
	 * 
	 * @param list de tipo List<DepartmentOrganism>.
	 */
	public void setOrganisms(List<DepartmentOrganism> list) {
		// Replaced wholesale by setLoadOrganism with the matched department's list; setAdminData
		// then scans it for the organism name.
		this.organisms = list;

	}

	/**
	 * Obtiene organisms.
	 * 
	 * @return organisms
	 */
	public List<DepartmentOrganism> getOrganisms() {
		return organisms;
	}

	/**
	 * Obtiene cod departamento.
	 * 
	 * @return cod departamento
	 */
	public String getCodDepartamento() {
		return codDepartamento;
	}

	/**
	 * Establece cod departamento.
	 * 
	 * @param codDepartamento Object.
	 */
	public void setCodDepartamento(String codDepartamento) {
		this.codDepartamento = codDepartamento;
	}

	/**
	 * Obtiene application id.
	 * 
	 * @return application id
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Establece application id.
	 * 
	 * @param applicationId Object.
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Obtiene operation id verify.
	 * 
	 * @return operation id verify
	 */
	public String getOperationIdVerify() {
		return operationIdVerify;
	}

	/**
	 * Establece operation id verify.
	 * 
	 * @param operationIdVerify Object.
	 */
	public void setOperationIdVerify(String operationIdVerify) {
		this.operationIdVerify = operationIdVerify;
	}

	/**
	 * Obtiene array c as.
	 * 
	 * @return array c as
	 */
	public CertAppOperationRestrictionsInfo[] getArrayCAs() {
		return arrayCAs;
	}

	/**
	 * Establece array c as.
	 * 
	 * @param arrayCAsIn Object.
	 */
	public void setArrayCAs(CertAppOperationRestrictionsInfo[] arrayCAsIn) {
		// Stores a shallow copy, so later writes to the caller's array do not change arrayCAs.
		this.arrayCAs = arrayCAsIn.clone();
	}

	/**
	 * Obtiene signature format.
	 * 
	 * @return signature format
	 */
	public long getSignatureFormat() {
		return signatureFormat;
	}

	/**
	 * Establece signature format.
	 * 
	 * @param signatureFormat Object.
	 */
	public void setSignatureFormat(long signatureFormat) {
		this.signatureFormat = signatureFormat;
	}

	/**
	 * Obtiene signatures.
	 * 
	 * @return signatures
	 */
	public List<DatosFirmaBean> getSignatures() {
		return signatures;
	}

	/**
	 * Establece signatures.
	 * 
	 * @param signatures de tipo List<DatosFirmaBean>.
	 */
	public void setSignatures(List<DatosFirmaBean> signatures) {
		this.signatures = signatures;
	}

	/**
	 * Checks if is descargar links.
	 * 
	 * @return true, if is descargar links
	 */
	public boolean isDescargarLinks() {
		return descargarLinks;
	}

	/**
	 * Establece descargar links.
	 * 
	 * @param descargarLinks Object.
	 */
	public void setDescargarLinks(boolean descargarLinks) {
		this.descargarLinks = descargarLinks;
	}

	/**
	 * Obtiene input stream.
	 * 
	 * @return input stream
	 */
	public InputStream getInputStream() {
		// The stream actions put the response body here, and the stream result reads it after the
		// action method returns.
		return inputStream;
	}

	/**
	 * Establece input stream.
	 * 
	 * @param inputStream Object.
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Obtiene content type.
	 * 
	 * @return content type
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Establece content type.
	 * 
	 * @param contentType Object.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Obtiene content disposition.
	 * 
	 * @return content disposition
	 */
	public String getContentDisposition() {
		return contentDisposition;
	}

	/**
	 * Establece content disposition.
	 * 
	 * @param contentDisposition Object.
	 */
	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	/**
	 * Obtiene location.
	 * 
	 * @return location
	 */
	public String getLocation() {
		// Resolved by the ${location} placeholders in the tiles and redirectAction results, so
		// each action sets it before returning one of those results.
		return location;
	}

	/**
	 * Establece location.
	 * 
	 * @param location Object.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Obtiene signed data.
	 * 
	 * @return signed data
	 */
	public String getSignedData() {
		return signedData;
	}

	/**
	 * Establece signed data.
	 * 
	 * @param signedData Object.
	 */
	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}

	/**
	 * Obtiene data to sign64.
	 * 
	 * @return data to sign64
	 */
	public String getDataToSign64() {
		return dataToSign64;
	}

	/**
	 * Establece data to sign64.
	 * 
	 * @param dataToSign64 Object.
	 */
	public void setDataToSign64(String dataToSign64) {
		this.dataToSign64 = dataToSign64;
	}

	/**
	 * Obtiene namespace.
	 * 
	 * @return namespace
	 */
	public String getNamespace() {
		// Every namespace-based choice in this class reads through this call, and a null result
		// sends showSign, verifySign and confirmSign to their error paths.
		return Utiles.getNamespace();
	}

	/**
	 * Obtiene resolutionDate
	 * 
	 * @return resolutionDate
	 */
	public String getResolutionDate() {
		return resolutionDate;
	}

	/**
	 * Establece resolutionDate
	 * 
	 * @param resolutionDate Object.
	 */
	public void setResolutionDate(String resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	/**
	 * Obtiene resolutionNotificationDate
	 * 
	 * @return resolutionNotificationDate
	 */
	public String getResolutionNotificationDate() {
		return resolutionNotificationDate;
	}

	/**
	 * Establece resolutionNotificationDate
	 * 
	 * @param resolutionNotificationDate Object.
	 */
	public void setResolutionNotificationDate(String resolutionNotificationDate) {
		this.resolutionNotificationDate = resolutionNotificationDate;
	}
}
