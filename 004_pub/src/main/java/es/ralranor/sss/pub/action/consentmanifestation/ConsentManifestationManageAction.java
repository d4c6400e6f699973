/*
 * Struts 2 action behind the consent manifestation pages. It covers the new and edit forms,
 * preparing a summary PDF for signing, submitting the signed document for registration, showing a
 * registered record and streaming its stored documents. The steps share state through HTTP session
 * keys: "consentsBean" is written by getConsentsByProc and read by validate, and
 * "ConsentManifestationDocument" is written by confirmRegister and read by showDoc and register.
 * The expected order is new or edit, then asociated-consent, then confirm-register (the only
 * validated handler), then register. Every core call maps a CXF Fault to the ERROR result with a
 * resource text chosen by ExceptionUtils.
 */
package es.ralranor.sss.pub.action.consentmanifestation;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NotificationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.ProcessBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.ConsentManifestationManager;
import es.ralranor.sss.pub.util.data.manager.ProAttachmentManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Actions;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.validation.SkipValidation;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope makes the container build a new instance on each lookup, so fields such as
 * processBean and consentsTextIds only hold what the current request bound.
 */
@Scope("prototype")
@Namespace("/consent-manifestation")
@Results({
		// "input" renders the form tile; add and edit return it directly, and Struts also sends
		// confirmRegister here when validate leaves action errors. "success" redirects to whatever
		// the handler put in location, often the empty string.
		@Result(name = "input", location = "new_edit_consent_manifestation", type = "tiles"),
		@Result(name = "success", location = "${location}", type = "redirectAction") })
public final class ConsentManifestationManageAction extends
		ProcessBaseAction {

	/** Serial version uid */
	private static final long serialVersionUID = -1914226327341647601L;

	/** The log. */
	private static final Logger LOG = Logger.getLogger(ConsentManifestationManageAction.class);

	/** The adapted consent manifestation bean. */
	private ConsentManifestationBean processBean;

	/** The process id. */
	private String processId;

	/** The date. */
	private String date = Utiles.generateDate();

	/** The issuer. */
	private String issuer;

	/** The serial number. */
	private String serialNumber;

	/** The entidad. */
	private String entidad;

	/** The cod organismo. */
	private String codOrganismo;

	/** The source. */
	private String source;

	/** The consents. */
	private List<ConsentBean> consents;

	/** The consents text ids. */
	private String[] consentsTextIds;

	/** The Constant CONSENT_MANIFESTATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR. */
	private static final String CONSENT_MANIFESTATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR = "consent_manifestation.documento_resumen.descargado.error";

	/** The Constant CONSENT_MANIFESTATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR. */
	private static final String CONSENT_MANIFESTATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR = "consent_manifestation.justificante_srt.descargado.error";

	/** {@inheritDoc} */
	@Override
	public void prepare() {
		// Runs for every handler of this class, so the same menu mark is set whichever action is
		// called.
		setAuxMarkMenu(4);
	}

	/**
	 * Validate.
	 * 
	 */
	public void validate() {
		// Only confirmRegister lacks @SkipValidation, so this runs just before it; any action
		// error added here stops confirmRegister and yields the "input" result.
		LOG.trace("Begin validate");
		preValidate(processBean);

		// Null until getConsentsByProc has stored the procedure's consents in this session.
		List<ConsentBean> consentsList = (ArrayList<ConsentBean>) getSession()
				.get("consentsBean");
		// Both checks can fire together: with no stored consents and no ticked ids, two errors are
		// added, "no_permisos" and "no_seleccionados".
		if ((consentsList == null || consentsList.size() == 0)
				&& (consentsTextIds == null || consentsTextIds.length == 0)) {
			this.addActionError(this
					.getText("consent_manifestation.edit.no_permisos"));
		}

		// Independent of the stored list, so an empty selection always fails; this also guarantees
		// retrievedConsents never sees a null array.
		if (consentsTextIds == null || consentsTextIds.length < 1) {
			this.addActionError(this
					.getText("consent_manifestation.edit.no_seleccionados"));
		}
		postValidate(processBean);
		LOG.debug(" End validate");
	}

	/**
	 * Redirects back to the edit form of the current consent manifestation.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "back-edit", results = { @Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backEdit() {
		// The id must already be bound in processBean, for example posted back from the signing
		// page, or processBean is null here.
		this.setLocation("edit/" + processBean.getProcessId());
		return SUCCESS;
	}

	/**
	 * Add.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action("new")
	public String add() {
		this.retrieveMessages();
		LOG.trace("Begin Add");
		// Cleared at the start of both add and edit so the entry cannot carry over into the form
		// being opened.
		getSession().remove("manifestacionExterna");
		// The nested user and notification beans are created up front so the form can bind user.*
		// and notification.* fields. Defaults: the user is the interested party, a natural person,
		// and the interested party is notified.
		processBean = new ConsentManifestationBean();
		processBean.setUser(new UserBean());
		processBean.getUser().setIsInterested(Boolean.TRUE);
		processBean.getUser().setInterestedIsLegalPerson(Boolean.FALSE);
		processBean.setNotification(new NotificationBean());
		processBean.getNotification().setNotifyInterested(Boolean.TRUE);

		LOG.trace("End Add");
		return INPUT;
	}

	/**
	 * Edit.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action("edit/{processId}")
	public String edit() {
		LOG.trace("Begin edit");
		User usuario;
		
		getSession().remove("manifestacionExterna");
		try {
			// A logged-in user is required; usuario.getNif() is dereferenced below both for the
			// lookup and for the ownership check.
			usuario = (User)getSession().get("sessionUserLogin");
			// Drops any summary PDF from an earlier confirmRegister, so showDoc cannot serve a
			// stale document for this record.
			getSession().remove("ConsentManifestationDocument");

			this.retrieveMessages();
			
			// Only when the form posted no processBean is the path id used; otherwise the posted
			// processBean.processId wins and the path value is ignored.
			if(this.processBean == null) {
				this.processBean =  new ConsentManifestationBean();
				try{
					// A non-numeric id such as "abc" ends here with an error message and a
					// redirect to the empty location.
					this.processBean.setProcessId(Long.parseLong(processId));
				}catch (final NumberFormatException nfe) {
					this.sendErrorMessage(this.getText("consent_manifestation.edit.error_al_cargar") +
							MessagesUtils.noNullWithColon(nfe.getMessage()));
					LOG.error("End edit con error" + nfe.getMessage(), nfe);
					this.setLocation("");
					return SUCCESS;
				}
			}
			
			try {
				// Reloads the record from the core by id and the user's NIF, replacing any posted
				// form data.
				processBean = ConsentManifestationManager.getConsentManifestationClient().getConsentManifestation(
						new NumberBean(this.processBean.getProcessId(), usuario.getNif()));
			} catch (Fault f) {
				LOG.error("Error al conectar con el core", f);
				addActionError(this.getText(ExceptionUtils
						.getResourceTextByFaultException(f)));
				return ERROR;
			}

			if(processBean != null) {
				LOG.debug("Manifestaci\u00c3\u00b3n de consentimiento a editar con id: "
						+ processBean.getProcessId() + "  Usuario con nif : "
						+ usuario.getNif());
				LOG.debug("NIF usuario logueado: " + usuario.getNif());
				LOG.debug("NIF usuario alegaci\u00c3\u00b3n: "
						+ processBean.getUser().getNif());
				// The record can be edited only by its owner and only while it has no registration
				// number; otherwise the thrown exception is caught below and becomes an error plus
				// a redirect.
				if (!usuario.getNif().equals(processBean.getUser().getNif())
						|| processBean.getRegNumber() != null) {
					LOG.warn("Se ha intentado realizar un acceso no autorizado");
					throw new SssCoreException("Acceso no autorizado",
							"Acceso no autorizado");
				}
			}
			
			// The radio value follows a priority order: sntOn wins over postalOn, and "off"
			// applies when neither is set. For example, both flags true gives "sntOn".
			if (this.processBean != null && this.processBean.getEnquiryRegDate() != null) {
				SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
				formateador.setCalendar(GregorianCalendar.getInstance());
				this.setFecha(formateador.format(this.processBean.getEnquiryRegDate()));
				
				if (this.processBean.getNotification().getSntOn()) {
					this.setNotification("sntOn");
				} else if (this.processBean.getNotification().getPostalOn()) {
					this.setNotification("postalOn");
				} else {
					this.setNotification("off");
				}
			}
			LOG.debug("End edit");
			// A null reply from the core redirects with a load error instead of showing an empty
			// form.
			if(processBean != null) {
				return INPUT;
			}else{
				this.sendErrorMessage(this.getText("consent_manifestation.edit.error_al_cargar"));
				this.setLocation("");
				return SUCCESS;
			}
		} catch (SssCoreException ex) {
			// This block also catches the unauthorised-access exception thrown above, so the user
			// sees a message rather than an exception page.
			addActionError(this.getText("consent_manifestation.edit.error_al_cargar") +
							MessagesUtils.noNullWithColon(ex.getMsg()));
			LOG.error("End edit con error" + ex.getMsg(), ex);
			this.setLocation("");
			return SUCCESS;
		}
	}

	/**
	 * Show doc.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Actions({
			// The first mapping binds processId and processBean.docCsv from the path; the second
			// expects them as request parameters.
			@Action(value = "show-doc/{processId}/{processBean.docCsv}", results = { @Result(name = "download", type = "stream")}),
			@Action(value = "show-doc", results = { @Result(name = "download", type = "stream")}) })
	public String showDoc() {
		LOG.trace("Begin showDoc");
		DataSource arrayDataSource;
		try {
			// The summary built by confirmRegister takes precedence; it has no CSV yet, so the
			// file name uses the "sin_csv" text.
			if (getSession().get("ConsentManifestationDocument") != null) {
				byte[] doc = (byte[]) getSession().get(
						"ConsentManifestationDocument");
				arrayDataSource = new ByteArrayDataSource(doc,
						"application/pdf");
				this.setInputStream(arrayDataSource.getInputStream());
				this.getInputStream().close();
				this.setContentType("application/pdf");
				setContentDisposition("attachment; filename=\""
						+ getText("consent_manifestation.nombre_fichero.documento.sin_csv")
						+ ".pdf"
						+ "\"");

			} else {
				// Otherwise the stored attachment is looked up by CSV and numeric process id,
				// asking for the file content as well.
				AttachmentSearch attachmentSearch = new AttachmentSearch();
				attachmentSearch
						.setDocumentType(1);
				// processBean must have been bound, through the path or parameters, or this
				// dereference fails before the id is parsed.
				attachmentSearch.setCsv(this.processBean.getDocCsv());
				try{
					attachmentSearch.setIdAportacion(Long.parseLong(this.processId));
				}catch (final NumberFormatException nfe) {
					LOG.error(" showDoc error ", nfe);
					addActionError(this.getText(CONSENT_MANIFESTATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR) + MessagesUtils.noNullWithColon(nfe.getMessage()));
					return ERROR;
				}
				attachmentSearch.setTraerFichero(Boolean.TRUE);
				Attachment fichero = ProAttachmentManager
						.getProcAttachmentClient().getAttachment(
								attachmentSearch);
				final DataHandler document = fichero.getDocumento();
				// With no content nothing can be streamed, so it redirects with an error instead.
				if (document == null) {
					addActionError(getText(CONSENT_MANIFESTATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR));
					this.setLocation("");
					return SUCCESS;
				}
				this.setInputStream(document.getInputStream());
				// The file name is the resource prefix followed by the attachment's CSV and
				// ".pdf"; prefix P and CSV C give "P" + "C" + ".pdf".
				setContentDisposition("attachment; filename=\""
						+ getText("consent_manifestation.nombre_fichero.documento")
						+ fichero.getCsv() + ".pdf"
						+ "\"");
				setContentType("application/pdf");
			}

		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(this.getText(ExceptionUtils
					.getResourceTextByFaultException(f)));
			return ERROR;
		} catch (SssCoreException ex) {
			LOG.error(" showDoc error ", ex);
			addActionError(getText(CONSENT_MANIFESTATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR) +
						MessagesUtils.noNullWithColon(ex.getMsg()));
			return ERROR;
		} catch (IOException e) {
			LOG.error(" showDoc error ", e);
			addActionError(getText(CONSENT_MANIFESTATION_DOCUMENTO_RESUMEN_DESCARGADO_ERROR));
			return ERROR;
		}

		LOG.trace("End showDoc");
		// "download" matches the stream result on both mappings, which sends inputStream using the
		// content type and disposition set above.
		return "download";
	}

	/**
	 * Show reg doc.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Actions({
			// Mirrors showDoc for the registration receipt, but it has no session shortcut, uses
			// regDocCsv and asks for document type 2.
			@Action(value = "show-reg-doc/{processId}/{processBean.regDocCsv}", results = { @Result(name = "download", type = "stream")}),
			@Action(value = "show-reg-doc", results = { @Result(name = "download", type = "stream")}) })
	public String showRegDoc() {
		LOG.trace("Begin showRegDoc ");
		try {
			AttachmentSearch attachmentSearch = new AttachmentSearch();
			
			try{
				// The id is parsed before anything else reads processBean, so a non-numeric id
				// fails with the receipt error message.
				attachmentSearch.setIdAportacion(Long.parseLong(this.processId));
			}catch (final NumberFormatException nfe) {
				LOG.error("Error al descargar el fichero de registro", nfe);
				this.addActionError(this.getText(CONSENT_MANIFESTATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR) +
						MessagesUtils.noNullWithColon(nfe.getMessage()));
				return ERROR;
			}
			attachmentSearch.setTraerFichero(Boolean.TRUE);
			attachmentSearch.setCsv(this.processBean.getRegDocCsv());
			attachmentSearch
					.setDocumentType(2);
			Attachment fichero = ProAttachmentManager.getProcAttachmentClient()
					.getAttachment(attachmentSearch);
			final DataHandler document = fichero.getDocumento();
			// The download result is returned only when the core sent the file content.
			if (document != null) {
				this.setInputStream(document.getInputStream());
				this.setContentType("application/pdf");
				setContentDisposition("attachment; filename=\""
						+ getText("consent_manifestation.nombre_fichero.justificante_srt")
						+ fichero.getCsv() + ".pdf"
						+ "\"");
				return "download";
			}
			// Without content the method returns SUCCESS, the class-level redirect to ${location}.
			addActionError(getText(CONSENT_MANIFESTATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR));
			return SUCCESS;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(this.getText(ExceptionUtils
					.getResourceTextByFaultException(f)));
			return ERROR;
		} catch (SssCoreException ex) {
			LOG.error("Error al descargar el fichero de registro", ex);
			this.addActionError(this.getText(CONSENT_MANIFESTATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR) +
					MessagesUtils.noNullWithColon(ex.getMsg()));
			return ERROR;
		} catch (IOException e) {
			LOG.error("Error al descargar el fichero de registro", e);
			addActionError(getText(CONSENT_MANIFESTATION_JUSTIFICANTE_SRT_DESCARGADO_ERROR));
			return ERROR;
		}

	}

	/**
	 * Retrieved consents.
	 * 
	 * @param procedureCode
	 *            the procedure code
	 * @return the sets the
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private Set<ConsentBean> retrievedConsents(Long procedureCode)
			throws SssCoreException {
		// Rebuilds the consent set from the core's list for the procedure rather than from posted
		// consents; the user's ticked ids only decide each item's isChecked flag.
		LOG.trace("Begin retrievedConsents");
		Set<ConsentBean> newConsents = new HashSet<ConsentBean>(0);
		ParamProcedure paramProcedure = new ParamProcedure();
		paramProcedure.setEntity(0);
		paramProcedure.setProcedureCode(procedureCode);
		List<ConsentBean> consentListByProc = ConsentManifestationManager
				.getConsentManifestationClient().getConsentsByProc(
						paramProcedure);

		// A set gives constant-time lookups and collapses duplicate ids. consentsTextIds is
		// non-null here because validate rejects an empty selection before confirmRegister runs.
		Set<String> setChecked = new HashSet<String>(
				Arrays.asList(consentsTextIds));
		// Orders are numbered from 0 in the order the core returns them. For example, returned
		// [A,B,C] with ticked {"B"} gives A(0,false), B(1,true), C(2,false).
		int consentOrder = 0;
		Iterator<ConsentBean> iterator = consentListByProc.iterator();
		while (iterator.hasNext()) {
			ConsentBean consentBean = iterator.next();

			boolean isChecked = setChecked.contains(consentBean
					.getConsentText().getConsentTextId());

			consentBean.setIsChecked(isChecked);
			consentBean.setConsentOrder(consentOrder++);
			// The returned HashSet does not keep insertion order, so consentOrder is the only
			// record of sequence.
			newConsents.add(consentBean);
		}
		LOG.trace("End retrievedConsents");
		return newConsents;
	}

	/**
	 * Gets the consents by proc.
	 * 
	 * @return the consents by proc
	 */
	@SkipValidation
	@Action(value = "asociated-consent", results = { @Result(name = SUCCESS, type = "json") })
	public String getConsentsByProc() {

		// JSON endpoint called with the chosen procedure code; the json result serialises this
		// action's properties, consents among them, and the list is also saved in the session for
		// validate.
		LOG.trace("Begin getConsentsByProc");
		ParamProcedure paramProcedure = new ParamProcedure();
		paramProcedure.setProcedureCode(getProcessBean().getProcedureCode());
		paramProcedure.setEntity(0);

		LOG.debug("Pidiendo a PAU los consentimientos asociados al procedimiento: "
				+ getProcessBean().getProcedureCode());
		try {
			consents = ConsentManifestationManager.getConsentManifestationClient().getConsentsByProc(paramProcedure);
			// A null reply leaves the session untouched, so any list stored earlier still counts
			// in validate.
			if (consents != null) {
				LOG.debug("El procedimiento: "
						+ getProcessBean().getProcedureCode()
						+ "tiene asociados " + consents.size());
				getSession().put("consentsBean", consents);
			}
		} catch (SssCoreException e) {
			// Both failure paths only log and return ERROR; no action error is added and the
			// session list is kept.
			LOG.error("Se ha producido un error al intentar obtener los consentimientos asociados al procedimiento: "
							+ getProcessBean().getProcedureCode());
			return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el core", f);
			return ERROR;
		}
		LOG.trace("End getConsentsByProc");
		return SUCCESS;
	}

	/**
	 * Confirm register.
	 * 
	 * @return the string
	 */
	@Action(value = "confirm-register", results = {
			@Result(name = "show_register", location = "sign_document_consent_manifestation", type = "tiles"),
			@Result(name = "edit", location = "${location}", type = "redirectAction") })
	public String confirmRegister() {
		LOG.trace("Begin confirmRegister");
		
		User usuario;
		final ConsentManifestationBean processBeanSaved;
		try {
			usuario = (User)getSession().get("sessionUserLogin");
			// Rebuilds the bean from the posted form through the inherited createProcessBean
			// before its consents are replaced.
			processBean = (ConsentManifestationBean) this.createProcessBean(processBean);

			processBean.setConsents(this.retrievedConsents(processBean
					.getProcedureCode()));
			// The nested beans' process links are cleared before the bean is sent to the core;
			// register does the same.
			processBean.getNotification().setProcess(null);
			processBean.getUser().setProcess(null);
			processBean.setUsuario(usuario.getNif());
			processBeanSaved = ConsentManifestationManager
					.getConsentManifestationClient().updateConsentManifestation(
							processBean);

			// The saved id is copied back so the error path below and the signing page carry the
			// record's id.
			processBean.setProcessId(processBeanSaved.getProcessId());
			LOG.debug("Recuperada la manifestaci\u00f3n de consentimiento");

			ExtendedProcessBean extendedData = new ExtendedProcessBean();
			// setAdminData must run before the three getters below, which read the organism,
			// procedure and department names it sets.
			this.setAdminData(processBeanSaved);
			extendedData.setOrganismName(getOrganismName());
			extendedData.setProcedureDescription(getProcedureName());
			extendedData.setDepartmentName(getDepartamentName());
			processBeanSaved.setUsuario(usuario.getNif());

			// These exact bytes are kept in the session; showDoc offers them for preview and
			// register submits them with the signature, so the signed and shown documents match.
			byte[] fichero = ConsentManifestationManager
					.getConsentManifestationClient().makeProcessDocument(
							processBeanSaved, extendedData);
			getSession().put("ConsentManifestationDocument", fichero);
			LOG.debug("Longitud del fichero a resgistrar:: " + fichero.length
					+ " bytes");

			// The PDF is sent Base64-encoded as the data to sign, together with the certificate
			// authority list for the signing page.
			setDataToSign64(BASE64Encoder.encode(fichero));
			this.setArrayCAs(getCAs());
		} catch (SssCoreException ex) {
			LOG.error("confirmRegister error", ex);
			this.sendErrorMessage(this.getText("consent_manifestation.documento_resumen.mostrar") +
								MessagesUtils.noNullWithColon(ex.getMsg()));
			processId = String.valueOf(processBean.getProcessId());
			setLocation("new");
			return "edit";
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(this.getText(ExceptionUtils
					.getResourceTextByFaultException(f)));
			return ERROR;
		}
		LOG.trace("End confirmRegister");

		return "show_register";
	}

	/**
	 * Register.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action("register")
	public String register() {

		// Skips validation; it depends on the session PDF from confirmRegister and on
		// processBean.processId being posted back from the signing page.
		LOG.trace("Begin register");
		User usuario;
		try {
			usuario = (User)getSession().get("sessionUserLogin");
			byte[] bytesSign = (byte[]) getSession().get("ConsentManifestationDocument");
			DataHandler signDataHandler = new DataHandler(
					new ByteArrayDataSource(bytesSign,
							"application/octet-stream"));
			// The record is reloaded from the core, so only the original bytes and the signature
			// come from this request.
			processBean = ConsentManifestationManager
					.getConsentManifestationClient().getConsentManifestation(
							new NumberBean(processBean.getProcessId(), usuario
									.getNif()));
			processBean.setDocData(signDataHandler);
			processBean.setDocSignData(getSignedData());
			String organismCode = processBean.getOrganismCode();
			LOG.debug("Codigo de organismo" + organismCode);
			// The organism code from the stored record selects the registry codes sent in
			// extendedData.
			DepartmentOrganism departmentOrganism = DepartmentOrganism
					.getDepartmentOrganismByOrganismCode(organismCode);
			LOG.debug("SRTCode : " + departmentOrganism.getSrtCode()
					+ " Register : " + departmentOrganism.getRegister());

			ExtendedProcessBean extendedData = new ExtendedProcessBean();
			extendedData.setSrtOrganismCode(departmentOrganism.getSrtCode());
			extendedData.setRegister(departmentOrganism.getRegister());
			processBean.getNotification().setProcess(null);
			processBean.getUser().setProcess(null);

			processBean.setUsuario(usuario.getNif());
			processBean = ConsentManifestationManager
					.getConsentManifestationClient().submitConsentManifestation(
							processBean, extendedData);

			// The success message appears only when the core returns a registration number;
			// otherwise the redirect carries no message.
			if (processBean != null && processBean.getRegNumber() != null) {
				this.sendInfoMessage(MessagesUtils.formatMessage(this.getText("consent_manifestation.accion.firma_registrar.ok"),
						new Object[] { processBean.getTitle() }));
			}
		} catch (SssCoreException ex) {
			LOG.error("Problemas al remitir una Manifestaci\u00f3n de Consentimiento: "
					+ ex.getMsg(), ex);
			// A submission failure is reported as a message, yet the method still ends with the
			// SUCCESS redirect to the empty location.
			this.sendErrorMessage(MessagesUtils.formatMessage(this.getText("consent_manifestation.accion.firma_registrar.error"),
						new Object[] { processBean.getTitle() }) + MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(this.getText(ExceptionUtils
					.getResourceTextByFaultException(f)));
			return ERROR;
		}
		LOG.trace("End register");
		this.setLocation("");
		return SUCCESS;
	}

	/**
	 * Shows the detail of a registered consent manifestation.
	 * 
	 * @return the string
	 */
	@SkipValidation
	@Action(value = "show/{processId}", results = {
			@Result(name = "detail", location = "consent_manifestation_detail", type = "tiles"),
			@Result(name = "input", type = "redirectAction", params = {
					"namespace", "/consent-manifestation", "actionName", "" }) })
	public String show() {
		LOG.trace("Begin show");
		User usuario;
		try {
			// Clears the unsigned summary and signatures so later downloads fetch stored
			// attachments.
			getSession().remove("ConsentManifestationDocument");
			getSession().remove("signatures");
			usuario = (User)getSession().get("sessionUserLogin");
			
			this.retrieveMessages();
			// As in edit, a posted processBean takes precedence over the path id.
			if(this.processBean == null) {
				this.processBean =  new ConsentManifestationBean();
				try{
					this.processBean.setProcessId(Long.parseLong(processId));
				}catch (final NumberFormatException nfe) {
					this.sendErrorMessage(this.getText("consent_manifestation.detail.error") +
							MessagesUtils.noNullWithColon(nfe.getMessage()));
					LOG.error("End show", nfe);
					this.setLocation("");
					return SUCCESS;
				}
			}
			processBean = ConsentManifestationManager
					.getConsentManifestationClient().getConsentManifestation(
							new NumberBean(this.processBean.getProcessId(),
									usuario.getNif()));

			// Only registered records are shown here, while edit allows only unregistered ones; an
			// unregistered record uses the "input" result, which redirects to the namespace's
			// default action.
			if (processBean.getRegNumber() == null) {
				sendErrorMessage(getText("consent_manifestation.detail.no_registrada"));
				return INPUT;
			}
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			if (processBean.getEnquiryRegDate() != null) {
				this.setFecha(format.format(processBean.getEnquiryRegDate()));
			}
			// Fills the administrative names the detail page displays.
			this.setAdminData(processBean);
			LOG.trace("End show");
			return "detail";
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(this.getText(ExceptionUtils
					.getResourceTextByFaultException(f)));
			return ERROR;
		} catch (SssCoreException ex) {
			this.addActionError(this.getText("consent_manifestation.detail.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
			LOG.error("End show", ex);
			this.setLocation("");
			return SUCCESS;
		}
	}
	
	// Kept as a String because it is bound from the {processId} path segment; each handler parses
	// it and turns a NumberFormatException into an error message.
	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * Gets the issuer.
	 * 
	 * @return the issuer
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * Sets the issuer.
	 * 
	 * @param issuer
	 *            the issuer to set
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	/**
	 * Gets the serial number.
	 * 
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Sets the serial number.
	 * 
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Gets the entidad.
	 * 
	 * @return the entidad
	 */
	public String getEntidad() {
		return entidad;
	}

	/**
	 * Sets the entidad.
	 * 
	 * @param entidad
	 *            the entidad to set
	 */
	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}

	/**
	 * Gets the cod organismo.
	 * 
	 * @return the codOrganismo
	 */
	public String getCodOrganismo() {
		return codOrganismo;
	}

	/**
	 * Sets the cod organismo.
	 * 
	 * @param codOrganismo
	 *            the codOrganismo to set
	 */
	public void setCodOrganismo(String codOrganismo) {
		this.codOrganismo = codOrganismo;
	}

	/**
	 * Gets the source.
	 * 
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the source.
	 * 
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Gets the date.
	 * 
	 * @return the date
	 */
	public String getDate() {
		// Holds the value Utiles.generateDate produced when this instance was built, unless a
		// request parameter overwrote it.
		return date;
	}

	/**
	 * Sets the date.
	 * 
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Gets the process bean.
	 * 
	 * @return the processBean
	 */
	public ConsentManifestationBean getProcessBean() {
		// Struts binds nested parameters such as processBean.docCsv and processBean.regDocCsv
		// through this getter and the matching setter.
		return processBean;
	}

	/**
	 * Sets the process bean.
	 * 
	 * @param processBean
	 *            the processBean to set
	 */
	public void setProcessBean(ConsentManifestationBean processBean) {
		this.processBean = processBean;
	}

	/**
	 * Gets the consents.
	 * 
	 * @return the consents
	 */
	public List<ConsentBean> getConsents() {
		// Read by the json result of asociated-consent; getConsentsByProc is the only handler that
		// fills it.
		return consents;
	}

	/**
	 * Sets the consents.
	 * 
	 * @param consents
	 *            the consents to set
	 */
	public void setConsents(List<ConsentBean> consents) {
		this.consents = consents;
	}

	/**
	 * Gets the consents text ids.
	 * 
	 * @return the consentsTextIds
	 */
	public String[] getConsentsTextIds() {
		// Ids of the consent texts ticked on the form; validate requires at least one, and
		// retrievedConsents uses them to set each consent's checked flag.
		return consentsTextIds;
	}

	/**
	 * Sets the consents text ids.
	 * 
	 * @param consentsTextIds
	 *            the consentsTextIds to set
	 */
	public void setConsentsTextIds(String[] consentsTextIds) {
		this.consentsTextIds = consentsTextIds;
	}
}
