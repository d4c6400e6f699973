/*
 * Serves the detail page of an amendment (subsanación) to the logged-in user, and the actions on
 * it: saving the terms of the user's current submission, creating submissions, uploading
 * attachments and streaming a submission's document back. Nearly every action method reloads the
 * amendment or the submission from the core service by id, checks the session user from
 * "sessionUserLogin" against it through Utiles, and only then reads or writes through the injected
 * managers. detail() is the hub: it loads the amendment, applies the permission and file-number
 * gates, may mark the user as notified, then splits the submissions into earlier ones and the
 * current one; update() and cancelAddDoc() end by returning its result. Fields serve both as
 * request parameters bound by Struts and as state read by the view, and the prototype scope gives
 * each Spring lookup its own instance. Core service errors (SssCoreException) and CXF transport
 * faults are turned into action errors and the ERROR result.
 */
package es.ralranor.sss.pub.action.amendments;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Mensaje;
import es.ralranor.sss.pub.util.ProcedimientoUtil;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AmendmentPeriodManager;
import es.ralranor.sss.pub.util.data.manager.AttachmentManager;
import es.ralranor.sss.pub.util.data.manager.AuthorizedManager;
import es.ralranor.sss.pub.util.data.manager.FolderManager;
import es.ralranor.sss.pub.util.data.manager.SubmissionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Actions;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Acción para la vista detalle de las subsanaciones referentes a una instancia.
 */
@Scope("prototype")
@Namespace("/amendments")
@Results({ @Result(type = "tiles", location = "amendment_detail"),
		@Result(name="success", type = "tiles", location = "amendment_detail"),
		@Result(name="noAutorizado",type="redirectAction",location="", params={"actionName","","enError","1"}),
		@Result(name="no_terminos",type="redirectAction",location="${location}"),
		@Result(name = "input", type = "tiles", location = "introducir_num_exp")
})
public final class SubsanacionViewAction extends SSSBaseAction implements  ServletRequestAware{

	/**
	 * Mensaje de error.
	 */
	private static final String ERROR_CON_EL_CORE =
			"Error al conectar con el CORE.";
	/** Constante.*/
	private static final long serialVersionUID = 828517709171436316L;
	/**
	 * Logger.
	 */
	private static final Logger LOG =
			CoreConfig.getLog(SubsanacionViewAction.class);

	/**
	 * Clave para recuperar el mensaje de la petición.
	 */
	public static final String ATRMENSAJE = "ATR_MENSAJE";
	/**
	 * Clave para recuperar el mensaje de no autorizado.
	 */
	public static final String ATR_MENSAJE_NOAUTORIZADO =
			"atr_mensaje_subsanacionView.msg.noAutorizado";
	/**
	 * Clave para recuperar el mensaje de no permisos.
	 */
	public static final String ATR_MENSAJE_NOPERMISOS =
			"atr_mensaje_subsanacionView.msg.noPermisos";
	/**
	 * Clave para recuperar el mensaje del fichero de recursos.
	 */
	public static final String SUBSANACIONVIEW_MSG_NOAUTORIZADO =
			"subsanacionView.msg.noAutorizado";
	/**
	 * Clave que se utiliza para saber el origen del cancel.
	 */
	public static final String CANCEL_NUM_EXP = "cancel_num_exp";
	/**
	 * Resultado para redirigir cuando el usuario no está autorizado.
	 */
	public static final String NOAUTO = "noAutorizado";
	
	// Injected by Struts through setServletRequest. It is marked transient so it is left out if
	// the action is serialized. Gate messages are written to its session rather than to the
	// request, because the NOAUTO, no_terminos and CANCEL_NUM_EXP results redirect, and request
	// attributes do not survive a redirect.
	private transient HttpServletRequest request;
	/**
	 * Manager para tratar con el servicio de subsanaciones.
	 */
	@Autowired
	private AmendmentPeriodManager amendmentPeriodManager;	
	
	/**
	 * Manager para tratar con el servicio de carpetas.
	 */
	@Autowired
	private FolderManager folderManager;
	
	/**
	 * Manager para tratar con el servicio de Autorizado.
	 */
	@Autowired
	private AuthorizedManager authorizedManager;
	
	/**
	 * Manager para tratar con el servicio de Aportacion.
	 */
	@Autowired
	private SubmissionManager submissionManager;

	/**
	 * Manager para tratar con el servicio de Fichero.
	 */
	@Autowired
	private AttachmentManager attachmentManager;

	/**
	 * Periodo de subsanación seleccionado.
	 */
	private FolderBean folderBean;
	
	/**
	 * Subsanación seleccionada.
	 */
	private AmendmentPeriodBean subsanacion;
	
	/**
	 * Lista de aportaciones anteriores.
	 */
	private List<SubmissionBean> listaAportacionesAnteriores;

	/**
	 * Aportación actual.
	 */
	private SubmissionBean aportacionActual;
	
	/**
	 * Lista temporal de ficheros.
	 */
	private Set<AttachmentBean> ficheros;
	
	/**
	 * Lista temporal de aportaciones.
	 */
	private Set<SubmissionBean> aportaciones;
	
	/**
	 * id de la subsanacion.
	 */
	private Long subsanacionId;
	
	/**
	 * id de la aportacion.
	 */
	private Long aportacionId;
	
	/**
	 * id del fichero.
	 */
	private Long ficheroId;
	
	/**
	 * Términos.
	 */
	private String terminos;
	
	/**
	 * Número de expediente.
	 */
	private String numExpediente;
	
	/**
	 * Origen del cancelar.
	 */
	private String origen;
	
	/**
	 * Usuario autorizado.
	 */
	private AuthorizedBean autorizado;
	    
	/**
	 * Fichero.
	 */
	private File docFichero;
	/**
	 * Content type del fichero.
	 */
	private String docFicheroContentType;
	/**
	 * Nombre del fichero.
	 */
	private String docFicheroFileName;
	    
	/**
	 * Información adicional del fichero.
	 */
	private String informacion;
	
	/**
	 * Content type.
	 */
	private String cadContentType;
	/**
	 * Nombre del contenido.
	 */
	private String cadFileName;
	/**
	 *Contenido.
	 */
	private String cadContentDisposition;
	/**
	 * Flujo de lectura del fichero.
	 */
	private transient InputStream dataStream;	

	/**
	 * Descripción procedimiento.
	 */
	private String descProcedimiento;
	
	// Hands the value 1 to the base class's setAuxMarkMenu on every request that this action
	// serves.
	@Override
	public void prepare(){
		setAuxMarkMenu(1);
	}

	/**
	 * Parámetro con el id de la subsanación.
	 */
	private NumberBean idSubsanacion = new NumberBean();
	/**
	 * Parámetro con el id de la aportación.
	 */
	private NumberBean idAportacion = new NumberBean();
	/**
	 * Fecha de notificación.
	 */
	private String fechaNotificacion;
	
	// Resolved from the resource bundle when the instance is built. It is used as the prefix of
	// amendment-loading errors, with the core's own message appended through
	// MessagesUtils.noNullWithColon.
	private String subsanacionViewError =
			getText("subsanacionView.err.subsanacion");
	// Fixed log text used by update() when a core call fails.
	private String existeError = "Se ha producido un error";
	// Target of every redirectAction result written as ${location}, so each redirecting method
	// must set it before returning. For example, subsanacionId 42 gives "42", which lands on the
	// {subsanacionId} mapping of detail(). "add-doc/42/7" lands on anadirDocumento() with both ids
	// bound back.
	private String location;
	private String namespace;
	
	// Rebuilds ficheros from the current submission's attachments, keeping only those whose
	// getFichero() is null. It reads aportacionActual, so it must run after
	// clasificarAportaciones, which always leaves that field non-null.
	private void obtenerFicheros() {
		Set<AttachmentBean> ficherosTemp = aportacionActual.getFicheros();
		Iterator<AttachmentBean> iFicherosTemp = ficherosTemp.iterator();
		// A new set is made on each call. When update() runs detail() on the same instance, the
		// entries of an earlier call are therefore not carried over.
		ficheros = new HashSet<AttachmentBean>();
		while (iFicherosTemp.hasNext()) {
			AttachmentBean f = iFicherosTemp.next();
			if (f.getFichero() == null) {
				ficheros.add(f);
			}
		}
	}
		
	// Gives the view a current submission to bind the terms to when the user has none that is
	// unregistered. The bean is built only in memory, with a null first argument, the user's
	// authorized record and empty terms. Nothing is sent to the core here; update() or
	// uploadDocument() create it later.
	private void createAportacionVacia(AuthorizedBean usuarioActual) {
		if (aportacionActual == null) {
				aportacionActual = new SubmissionBean(null,
						usuarioActual, "");
		}
	}
	// Splits aportaciones, which obtenerDatosPeriodo collects, by registration date. A registered
	// submission goes to listaAportacionesAnteriores, and an unregistered one of the user becomes
	// aportacionActual. It reads folderBean, so detail() assigns folderBean before calling it.
	private void clasificarAportaciones(User usuario,
			AuthorizedBean usuarioActual) {
		listaAportacionesAnteriores = new ArrayList<SubmissionBean>();
		// Reset first, so a submission found by an earlier call cannot survive. If the loop finds
		// no unregistered submission of the user, createAportacionVacia fills it afterwards.
		aportacionActual = null;
		
		if (aportaciones != null && aportaciones.size() > 0) {
			// Recupera las aportaciones (se clasifican en anteriores y actual)
			// y se descartan los ficheros que tienen ya datos
			for (SubmissionBean aportacion : aportaciones) {
				// A submission counts as registered, and so as earlier, as soon as it has a
				// fechaRegistro. Without one it is a draft that may become the current submission.
				if (aportacion.getFechaRegistro() != null) {
						Set<AttachmentBean> ficherosTemp = aportacion
								.getFicheros();
						Iterator<AttachmentBean> iFicherosTemp = 
								ficherosTemp.iterator();
						// The kept attachments go into a new set, which then replaces the bean's
						// own, so the set being iterated is never changed during the loop. Only
						// attachments with a null getFichero() remain.
						Set<AttachmentBean> ficherosFinal = new HashSet<AttachmentBean>();
						while (iFicherosTemp.hasNext()) {
							AttachmentBean f = iFicherosTemp.next();
							if (f.getFichero() == null) {
								ficherosFinal.add(f);
							}
						}
						aportacion.setFicheros(ficherosFinal);
						// Earlier submissions by other people are listed only when the folder's
						// flag is 'S'. For example, with flag 'N', a user with NIF A does not see
						// a submission whose authorized NIF is B. With flag 'S' the same
						// submission is listed.
						if ('S' == folderBean.getVerOtrasAportaciones() 
								|| usuario.getNif().equals(aportacion
										.getAutorizado().getNif())) {
							listaAportacionesAnteriores.add(aportacion);
						}
				} else {
					// Only the user's own draft can become the current one. If several drafts
					// match, the one iterated last wins, and a HashSet gives no fixed iteration
					// order.
					if(aportacion.getAutorizado().getNif().equals(
							usuario.getNif())) {
						aportacionActual = aportacion;
					}
				}
			}
		}
		createAportacionVacia(usuarioActual);
	}

	// Walks the amendment's authorized records once and does three things. It returns the record
	// whose NIF equals the session user's, or null when there is none. When no file number was
	// entered, it stores the interested party ('S') in autorizado. It gathers every record's
	// submissions into aportaciones, a HashSet, so equal beans count once. It also builds
	// descProcedimiento as "id - name".
	private AuthorizedBean obtenerDatosPeriodo(User usuario) {
		// Datos totales del periodo.
		AuthorizedBean usuarioActual = null;
		Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
		Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
		aportaciones = new HashSet<SubmissionBean>();
		while (iAutorizados.hasNext()) {
			AuthorizedBean autorizadoTemp = iAutorizados.next();
			// The interested party is taken only on the path without a file number. When several
			// records are marked 'S', the last one iterated is kept.
			if ((numExpediente == null || numExpediente.trim().equals(""))
					&& autorizadoTemp.getInteresado() == 'S') {
				autorizado = autorizadoTemp;
			}
			if (autorizadoTemp.getNif().equals(usuario.getNif())) {
				usuarioActual = autorizadoTemp;
			}
			aportaciones.addAll(autorizadoTemp.getAportaciones());
		}
			
		FolderBean psubsanacion = subsanacion.getPeriodoSubsanacion();
		Long idProcedimiento = psubsanacion.getIdProcedimiento();
		String denominacion = psubsanacion.getDenominacion() == null ? ""
				: psubsanacion.getDenominacion();
		
		// Example: procedure 15 with a null name gives "15 - ", because a null name is replaced by
		// the empty string. A null id is rendered as the text "null" by string concatenation.
		descProcedimiento = idProcedimiento + " - " + denominacion;
		return usuarioActual;
	}

	// Parses fechaNotificacion as day/month/year with the pattern dd/MM/yyyy and stores the result
	// on subsanacion before returning it. It returns null when the amendment or the text is
	// missing. When the text cannot be parsed, it also adds subsanacionViewError as an action
	// error, and detail() still carries on.
	private Date devolverFechaNotificacion() {
		// A new formatter is made on each call. SimpleDateFormat is lenient by default, so an
		// out-of-range day or month rolls over instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		if (subsanacion != null && fechaNotificacion != null) {
			try {
				subsanacion.setFechaNotificacion(sdf.parse(fechaNotificacion));
				return subsanacion.getFechaNotificacion();
			} catch (ParseException e) {
				addActionError(subsanacionViewError);
				return null;
			}
		}
		return null;
	}
	
	// Adds the "enter the file number" message only when the request came from the number form,
	// that is, when origen is "num_exp". The label from CoreConfig.getNumExpediente() is passed as
	// the message argument.
	private void introducirNumError() {
		if (origen != null && origen.equals("num_exp")) {
			addActionMessage(getText("pub_introducir_num.error", 
					new String[] {CoreConfig.getNumExpediente() }));
		}
	}
	// Removes the request attribute ATRMENSAJE only when its string form equals the given text
	// exactly (compareTo returns 0), so any other message stays. The gates write their own
	// messages to the session under other keys; this touches only the request.
	private void borrarMensaje(String mensaje) {
		if (request.getAttribute(ATRMENSAJE) != null
				&& request.getAttribute(ATRMENSAJE).toString().compareTo(mensaje) == 0) {
			request.removeAttribute(ATRMENSAJE);
		}
	}
	/**
	 * Vuelve a la página inicial.
	 * 
	 * @return al inicio
	 */
	@Action(value = "back-list", results = { @Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backList() {
		// Hands an empty location to the redirectAction result.
		setLocation("");
		return SUCCESS;
	}
		
	/**
	 * Obtiene información sobre la instancia.
	 * @return a la página de detalle
	 */
	@Actions({
		// One method answers both the "detail" path and a path that is just the id. In the second
		// case Struts binds that path segment into subsanacionId. Both mappings send
		// "introducirExpediente" to the number form and CANCEL_NUM_EXP to a redirect carrying
		// enError=1.
		@Action(value = "detail", results = {
				@Result(name = "introducirExpediente", type = "tiles", location = "introducir_num_exp"),
				@Result(name = CANCEL_NUM_EXP, type = "redirectAction", location = "", params = {"actionName","","enError","1"})
				}),
		@Action(value = "{subsanacionId}", results = {
				@Result(name = "introducirExpediente", type = "tiles", location = "introducir_num_exp"),
				@Result(name = CANCEL_NUM_EXP, type = "redirectAction", location = "", params = {"actionName","","enError","1"})
		})
	}
	)
	public String detail() {
		LOG.info("BEGIN detail");
		// The request message is cleared before Mensaje.mostrarMensaje is called, so the request
		// starts without one.
		request.removeAttribute(ATRMENSAJE);
		Mensaje.mostrarMensaje(request);
		LOG.info("Recuperando subsanacion con id " + subsanacionId);
		try {
			// The same NumberBean wrapper is reused for every amendment lookup made by this
			// instance.
			idSubsanacion.setIdParametro(subsanacionId);
			subsanacion = amendmentPeriodManager.getAmendmentPeriodClient().
					getAmendmentPeriod(idSubsanacion);
			LOG.info("Recuperada subsanacion con id " + subsanacionId);
		} catch (SssCoreException e) {
			addActionError(subsanacionViewError + MessagesUtils.noNullWithColon(e.getMsg()));
			LOG.error("Error al obtener los detalles ", e);
			return ERROR;
		} catch (Fault f) {
			LOG.error(ERROR_CON_EL_CORE, f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		// The date is parsed before the gates. It is written back to the core only on the branch
		// where the typed file number matches and the user is marked as notified.
		Date fechaNotificacionDetail = devolverFechaNotificacion();
			
			
		//Comprobamos que el usuario sea consulta o restringido
		//que tenga permisos ese autorizado		
		if (!Utiles.getInstance().tienePermisos(subsanacion)) {
			// Kept in the session so the message is still there after the NOAUTO redirect. The
			// CoreConfig.getAutorizado() label fills the message's argument.
			request.getSession().setAttribute(ATR_MENSAJE_NOPERMISOS,
					getText("subsanacionView.msg.noPermisos", new String[]{CoreConfig.getAutorizado()}));
			return NOAUTO;
		} else {
			// On success, a request message with the same text left by an earlier step is removed.
			borrarMensaje(getText("subsanacionView.msg.noPermisos"));
		}
		// The logged-in user is read from the session under "sessionUserLogin"; both gates and
		// every NIF comparison below depend on it.
		User usuario = (User)request.getSession().getAttribute("sessionUserLogin");
		// Logging of the ids only. The null checks keep it from failing when an authorized record
		// or its submissions are missing.
		LOG.info("id subs " + subsanacion.getIdSubsanacion());
		if (subsanacion.getAutorizados() != null) {
			for(AuthorizedBean autorizadoItem: subsanacion.getAutorizados()) {
				LOG.info("id autorizado " + autorizadoItem.getIdAutorizado());
				if (autorizadoItem.getAportaciones() != null) {
					for (SubmissionBean aportacion : autorizadoItem.getAportaciones()) {
						LOG.info("id aportacion " + aportacion.getIdAportacion());
					}
				}
			}
		}
		// A second gate, applied after the permission check: the session user must be authorized
		// on this amendment, as judged by Utiles.esUsuarioAutorizado.
		if (!Utiles.getInstance().esUsuarioAutorizado(usuario, subsanacion)) {
			request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
					getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
			return NOAUTO;
		} else {
			borrarMensaje(getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO));
		}		

		//Obtenemos datos del periodo
		AuthorizedBean usuarioActual = obtenerDatosPeriodo(usuario);
			
		//Comprobar si ha pasado por el formulario de número de expediente
		if (numExpediente == null || numExpediente.trim().equals("")) {
			// Without a file number, a user not yet notified ('N') is sent to the number form. A
			// user already notified goes straight on to the page.
			LOG.info("Subsanacion con id " + subsanacionId + " sin número de expediente");
			introducirNumError();
			if (usuarioActual.getNotificado() == 'N') {
				return "introducirExpediente";
			}
		} else if (usuarioActual.getNotificado() == 'N') {
			// With a file number and the user still 'N', there are three cases. A null number on
			// the amendment gives expedienteNull, and a different number gives expedienteErr; both
			// return CANCEL_NUM_EXP. A match marks the user as notified. The comparison trims both
			// sides, so " EXP-1 " matches "EXP-1".
			if (subsanacion.getNumExpediente() == null) {
				LOG.error("El numero de expediente de la subsanacion" + " es null.");
				request.getSession().setAttribute(
						"atr_mensaje_subsanacionView.msg.expedienteNull",
						getText("subsanacionView.msg.expedienteNull", new String[]{
								CoreConfig.getNumExpediente()}));
				return CANCEL_NUM_EXP;
			} else if (!numExpediente.trim().equals(subsanacion.getNumExpediente().trim())) {
				request.getSession().setAttribute("atr_mensaje_subsanacionView.msg.expedienteErr",
						getText("subsanacionView.msg.expedienteErr", new String[]{CoreConfig.getNumExpediente()}));
				return CANCEL_NUM_EXP;
			} else {
				// The notified flag is set in memory first and persisted by updateAuthorized. The
				// amendment is saved with the date from devolverFechaNotificacion, which may be
				// null.
				usuarioActual.setNotificado('S');
				try {
					subsanacion.setFechaNotificacion(fechaNotificacionDetail);
					// The amendment is saved before the authorized record. If updateAuthorized
					// then fails, the amendment update already sent stays in the core, and the
					// method returns ERROR.
					amendmentPeriodManager.getAmendmentPeriodClient().updateAmendmentPeriod(subsanacion);
					authorizedManager.getAuthorizedClient().
							updateAuthorized(usuarioActual);
				} catch (SssCoreException e) {
					addActionError(getText("subsanacionView.err.updateAutorizado") + MessagesUtils.noNullWithColon(e.getMsg()));
					LOG.error("Error en detail ", e);					
					return ERROR;
				} catch (Fault f) {
					LOG.error(ERROR_CON_EL_CORE, f);
					addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
					return ERROR;
				}
			}
		}
		LOG.info("Tenemos " + aportaciones.size() + " aportaciones");
		// folderBean must be set before clasificarAportaciones, which reads
		// getVerOtrasAportaciones from it.
		folderBean = subsanacion.getPeriodoSubsanacion();
		
		//Clasificar aportaciones anteriores y actual.
		clasificarAportaciones(usuario, usuarioActual);

		//Obtener los ficheros generados por la aportación actual.
		obtenerFicheros();
		LOG.info("END detail");
		return SUCCESS;	
	}
	
	/**
	 * Cancela la acción de introducir número de expediente.
	 * @return "list"
	 */
	@Action(value = "cancel", results = { @Result(name = "list", type = "redirectAction", location = "${location}") })
	public String cancel() {
		// Returns "list" with an empty location, so the redirect carries no target path.
		setLocation("");
		return "list";
	}
	
	/**
	 * Cancela la vista subsanacion añadir documento y propone mostrar los
	 * detalles de la subsanación.
	 * @return el resultado de detail()
	 */
	@Action(value = "cancel-add-doc")
	public String cancelAddDoc() {
		// Re-runs the whole detail() flow with the parameters already bound to this request,
		// including both gates.
		return detail();
	}

	/**
	 * Actualiza una aportación.
	 * 
	 * @return el resultado de detail(), o el de error o no autorizado
	 */

	@Action(value = "update")
	public String update() {
		// Saves the terms bound into aportacionActual from the form. Empty terms redirect back
		// with a "required" message. Otherwise the method reloads the amendment and checks the
		// user, then does one of two things. When aportacionId is set, it updates that submission
		// after checking the user's access to it. When it is null, it creates a new one bound to
		// the user's authorized record. It finally returns detail()'s result, so the page shows
		// the reloaded data.
		LOG.info("BEGIN guardarSubsanacion");
		LOG.info("El id de la subsanacion: " + getSubsanacionId());
		LOG.info("id aportacion _" + getAportacionId());
		User usuario = (User) request.getSession().getAttribute(
				"sessionUserLogin");
		// Only the exact empty string is rejected here; null and blank terms pass this check.
		if ("".equals(aportacionActual.getTerminos())) {
			request.getSession()
					.setAttribute(
							"atr_mensaje_subsanacionView.msg.aportacion_actual.terminos.required",
							getText("subsanacionView.msg.aportacion_actual.terminos.required"));
			// Setting the location to the id makes the no_terminos redirect land on the
			// {subsanacionId} mapping of detail(). The message is kept in the session so it
			// survives that redirect.
			setLocation(String.valueOf(subsanacionId));
			return "no_terminos";
		}
		try {
			idSubsanacion.setIdParametro(subsanacionId);
			subsanacion = amendmentPeriodManager.getAmendmentPeriodClient().
					getAmendmentPeriod(idSubsanacion);			
			//Comprobamos que es consulta o restringido
			if (!Utiles.getInstance().esUsuarioAutorizado(usuario, subsanacion)) {
				request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
						getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
				return NOAUTO;
			}
		} catch (SssCoreException e) {
			LOG.error(existeError, e);
			addActionError(subsanacionViewError + 
					MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (Fault f) {
			LOG.error(ERROR_CON_EL_CORE, f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		// An empty bean used by the create branch. The update branch replaces it with the
		// submission loaded by id.
		SubmissionBean aportacion = new SubmissionBean();
		if (aportacionId != null) {
			try {

				idAportacion.setIdParametro(aportacionId);
				aportacion = submissionManager.getSubmissionClient()
				.getSubmissionLazy(idAportacion);
				// The access check on the loaded submission passes the character 'e', as the other
				// submission checks in this action do.
				if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')) {
					request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
							getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
					return NOAUTO;
				}
				// Links the freshly loaded amendment to the submission's authorized record, so the
				// updateSubmission call carries it.
				aportacion.getAutorizado().setSubsanacion(subsanacion);
			} catch (SssCoreException e) {
				addActionError(getText("subsanacionView.err.aportacion")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				LOG.error(existeError, e);
				return ERROR;
			} catch (Fault f) {
				LOG.error(ERROR_CON_EL_CORE, f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return ERROR;
			}
			aportacion.setTerminos(aportacionActual
					.getTerminos());
			// The NIF of the modifier and the current time are recorded on every save, for both
			// the update and the create branch.
			aportacion.setUsuario(usuario.getNif());
			aportacion.setFechaModificacion(new Date());					
			try {
				submissionManager.getSubmissionClient().
						updateSubmission(aportacion);
			} catch (SssCoreException e) {
				addActionError(getText("subsanacionView.err.updateAportacion")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				LOG.error(existeError, e);
				return ERROR;
			} catch (Fault f) {
				LOG.error(ERROR_CON_EL_CORE, f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return ERROR;
			}
		} else {
			// Finds the user's authorized record by NIF. If no record matches, the new submission
			// is sent without one.
			Set<AuthorizedBean> aList = subsanacion.getAutorizados();
			for (AuthorizedBean autorizadoTemp : aList) {
				LOG.info("Autorizado " + autorizadoTemp.getInteresado());
				if (autorizadoTemp.getNif().equals(usuario.getNif())) {
					LOG.info("Encontrado aportador de la subsanación");
					aportacion.setAutorizado(autorizadoTemp);
				}
			}
			aportacion.setTerminos(aportacionActual
					.getTerminos());
			aportacion.setFechaModificacion(new Date());
			aportacion.setUsuario(usuario.getNif());	
			SubmissionBean a = null;
			try {
				a = submissionManager.getSubmissionClient()
						.createSubmission(aportacion);
			} catch (SssCoreException e) {
				addActionError(getText("subsanacionView.err.crearAportacion")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				LOG.error(existeError, e);
				return ERROR;
			} catch (Fault f) {
				LOG.error(ERROR_CON_EL_CORE, f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return ERROR;
			}
			// The id of the new submission is kept, so the detail() call below and later redirects
			// refer to it.
			setAportacionId(a.getIdAportacion());
		}
		LOG.info("END guardarSubsanacion");
		addActionMessage(getText("subsanacionView.msg.guardarSubsanacion"));
        // The save has already happened here. A failure inside detail() still decides the result
        // returned to Struts.
        return detail();
    }

	/**
	 * Actualiza una aportación y recoge información del contenido 
	 * (inicialmente términos)
	 * 
	 * @return "anadirDocumentoTerminos" o "no_terminos"
	 * @throws SssCoreException SssCoreException
	 */
	@Action(value = "add-terms-doc", 
			results = { @Result(name = "anadirDocumentoTerminos", type = "redirectAction", location = "${location}") })
	public String anadirDocumentoTerminos() throws SssCoreException {
		// The same empty-terms check as in update(), applied before anything is saved.
		if ("".equals(aportacionActual.getTerminos())) {
			request.getSession()
					.setAttribute(
							"atr_mensaje_subsanacionView.msg.aportacion_actual.terminos.required",
							getText("subsanacionView.msg.aportacion_actual.terminos.required"));
			setLocation(String.valueOf(subsanacionId));
			return "no_terminos";
		}		
		LOG.info("BEGIN anadirDocumentoTerminos");
		LOG.info("El id de la subsanacion: " + getSubsanacionId());
		LOG.info("id aportacion _" + getAportacionId()
				+ "_ los terminos _" + getTerminos() + "_");
		// update() saves the terms and, when it creates a submission, sets aportacionId, which the
		// redirect path below then uses.
		update();
		LOG.info("END anadirDocumentoTerminos");
		// Example: subsanacionId 42 and aportacionId 7 give "add-doc/42/7", matched by
		// anadirDocumento()'s path, which binds both ids back.
		setLocation("add-doc/"+subsanacionId+"/"+aportacionId);
		return "anadirDocumentoTerminos";
	}
	
	/**
	 * Obtiene información sobre la aportación.
	 * 
	 * @return "adddoc"
	 * @throws SssCoreException 
	 * SssCoreException
	 */
	@Action(value = "add-doc/{subsanacionId}/{aportacionId}", 
			results = { @Result(name = "adddoc", type = "tiles", location = "subsanacion_anadirdoc") })
	public String anadirDocumento() throws SssCoreException {
		// Prepares the upload page for the submission given in the path. After the amendment gate,
		// if the path carried no submission id, it creates a submission for the user with terms of
		// a single space, so the form has an id to post back.
		LOG.info("BEGIN anadirDocumento");
		User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
		Mensaje.mostrarMensaje(request);
		try {
			SubmissionBean aportacion = new SubmissionBean();
			//Recupera autorizado para la aportación
			idSubsanacion.setIdParametro(subsanacionId);
			LOG.info("ID Subsanacion " + idSubsanacion);
			subsanacion = amendmentPeriodManager.getAmendmentPeriodClient()
							.getAmendmentPeriod(idSubsanacion);

			// The gate covers only the amendment. A submission id from the path is not checked
			// here; uploadDocument() checks it when the form is posted.
			if (!Utiles.getInstance().esUsuarioAutorizado(usuario, subsanacion)) {
				request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
						getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
				return NOAUTO;
			}
			if (aportacionId == null) {
				Set<AuthorizedBean> aList = subsanacion.getAutorizados();
				for (AuthorizedBean autorizadoTemp : aList) {
					LOG.info("Autorizado " + autorizadoTemp.getInteresado());
					if (autorizadoTemp.getNif().equals(usuario.getNif())) {
						LOG.info("Encontrado aportador de la subsanación");
						aportacion.setAutorizado(autorizadoTemp);
					}
				}
				// The created submission gets a single space as its terms, not the empty string.
				aportacion.setTerminos(" ");
				aportacion.setUsuario(usuario.getNif());
				SubmissionBean a = submissionManager.getSubmissionClient()
							.createSubmission(aportacion);
				// Stores the new id so the page and its upload form refer to the created
				// submission.
				aportacionId = a.getIdAportacion();
			}
			} catch (SssCoreException e) {
				addActionError(getText("subsanacionView.err.anyadirDoc")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				return ERROR;
			} catch (Fault f) {
				LOG.error(ERROR_CON_EL_CORE, f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return ERROR;
			}

		LOG.info("id subsanacion _" + subsanacionId + " id aportacion "
				+ aportacionId);
		LOG.info("END anadirDocumento");
		return "adddoc";
	}

	/**
	 * Sube un documento.
	 * 
	 * @return "subirOK", o el de error, sin fichero o no autorizado
	 * @throws SssCoreException
	 *             SssCoreException
	 */
	@Action(value = "upload-doc", results = { 
			@Result(name = "no_fichero", type = "redirectAction", location = "${location}"),
			@Result(name = "subirOK", type = "redirectAction", location = "${location}")
	})
	public String uploadDocument() throws SssCoreException {
		// Attaches an uploaded file to a submission. The submission is created first when none
		// exists. The new attachment's id is kept in ficheroId, and the user is redirected to the
		// amendment detail with a success message in the session.
		LOG.info("BEGIN uploadDocument");
		User usuario = (User) getSession().get("sessionUserLogin");
		// Stays true only when the submission already existed. One created below belongs to the
		// user's own authorized record, under an amendment that passed the gate just before, so
		// its ownership check is skipped.
		boolean mirarAporta = true;
		try {
			// With no file bound to docFichero, the user is redirected back to the add-doc page of
			// the same ids, with the missing-attachment message in the session.
			if (docFichero == null) {
				getSession().put("atr_mensaje_subsanacionFirma.msg.sinAdjunto",
						getText("subsanacionFirma.msg.sinAdjunto"));
				setLocation("add-doc/"+subsanacionId+"/"+aportacionId);
				return "no_fichero";
			}

			SubmissionBean aportacion = new SubmissionBean();
			if (aportacionId == null) {
				mirarAporta = false;
				
				idSubsanacion.setIdParametro(subsanacionId);
				LOG.info("ID Subsanacion " + idSubsanacion);
				subsanacion = amendmentPeriodManager
						.getAmendmentPeriodClient().getAmendmentPeriod(
								idSubsanacion);

				if (!Utiles.getInstance().esUsuarioAutorizado(
						usuario, subsanacion)) {
					request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
							getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
					return NOAUTO;
				}

				Set<AuthorizedBean> aList = subsanacion.getAutorizados();
				for (AuthorizedBean autorizadoTemp : aList) {
					LOG.info("Autorizado " + autorizadoTemp.getInteresado());
					if (autorizadoTemp.getNif().equals(usuario.getNif())) {
						LOG.info("Encontrado aportador de la subsanación");
						aportacion.setAutorizado(autorizadoTemp);
						// The user's own record is stored in autorizado only when no file number
						// was entered.
						if (numExpediente == null
								|| numExpediente.trim().equals("")) {
							autorizado = autorizadoTemp;
						}
					}
				}
				aportacion.setTerminos(aportacionActual.getTerminos());
				aportacion.setUsuario(usuario.getNif());
				SubmissionBean a = submissionManager.getSubmissionClient()
						.createSubmission(aportacion);
				aportacionId = a.getIdAportacion();
			}

			idAportacion.setIdParametro(aportacionId);
			LOG.info("ID Aportacion " + idAportacion.getIdParametro());
			// The full getSubmission is used here, not the lazy variant used by update(), and the
			// attachment is linked to the bean it returns.
			aportacion = submissionManager.getSubmissionClient().getSubmission(idAportacion);
			if (mirarAporta && !Utiles.getInstance().
					esUsuarioAutorizado(usuario, aportacion, 'e')) {
				request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
						getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
				return NOAUTO;
			}

			AttachmentBean elFichero = new AttachmentBean();
			elFichero.setAportacion(aportacion);
			// Wraps the uploaded file in a DataHandler, which the attachment client receives as
			// the document's content.
			elFichero.setDoc(new DataHandler(new FileDataSource(docFichero)));
			elFichero.setNbFichero(docFicheroFileName);
			elFichero.setInfoAdicional(informacion);
			elFichero.setUsuario(usuario.getNif());
			// The full name joins the given name and both surnames with single spaces; a null
			// surname appears as the text "null".
			elFichero.setUserFullName(usuario.getName() + " " 
					+ usuario.getSurname1() + " " + usuario.getSurname2());
			elFichero = attachmentManager.getAttachmentClient().createAttachment(elFichero);
			LOG.info("Fichero guardado " + elFichero.getIdFichero());
			ficheroId = elFichero.getIdFichero();
		} catch (SssCoreException e) {
			LOG.error("Error", e);
			addActionError(getText("subsanacionView.err.subirDoc")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (Fault f) {
			LOG.error(ERROR_CON_EL_CORE, f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		
		LOG.info("END uploadDocument");
		
		// The success message goes into the session before the redirect, and the location is the
		// id, so the redirect lands on detail().
		getSession().put("atr_mensaje_subsanacionView.msg.subirOK",
				getText("subsanacionView.msg.subirOK"));
		setLocation(String.valueOf(subsanacionId));
		return "subirOK";
	}

	/**
	 * Obtiene el documento PDF generado.
	 * 
	 * @return "downDocument" o el de error
	 * @throws SssCoreException SssCoreException
	 */
	@Action(value = "download-doc", 
			results = { @Result(name = "downDocument", type = "stream") })
	public String bajarDocumento() throws SssCoreException {
		
		
		// Streams a submission's document after checking the session user's access to that
		// submission. The stream result reads dataStream, cadFileName, cadContentType and
		// cadContentDisposition through their getters.
		LOG.info("BEGIN bajarDocumento");
		try {
			idAportacion.setIdParametro(aportacionId);
			User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
			SubmissionBean aportacion = submissionManager.getSubmissionClient()
					.getSubmission(idAportacion);
			if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')) {
				request.getSession().setAttribute(ATR_MENSAJE_NOAUTORIZADO,
						getText(SUBSANACIONVIEW_MSG_NOAUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
				return NOAUTO;
			}
			Set<AttachmentBean> ficherosByIdAportacion = aportacion.getFicheros();
			if (ficherosByIdAportacion != null 
					&& ficherosByIdAportacion.size() > 0) {
				// Only one attachment is sent. When the submission has several, it is the one the
				// set's iterator returns first.
				AttachmentBean fichero = ficherosByIdAportacion.iterator()
						.next();
				InputStream inputStream = null;
				try {
					inputStream = fichero.getDoc().getInputStream();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
					addActionError(getText("subsanacionView.err.bajarDoc"));
					return ERROR;
				}
				// The stream properties are set only here, so with no attachment or a null stream
				// they stay unset while "downDocument" is still returned.
				if (inputStream != null) {
					setDataStream(inputStream);
					setCadFileName(fichero.getNbFichero());
					// The content type is always application/pdf, whatever the attachment holds.
					// The "attachment" disposition asks the browser to download the file rather
					// than display it.
					setCadContentType("application/pdf");
					setCadContentDisposition("attachment");
				}
			}
		} catch (SssCoreException e) {
			LOG.error(e.getMessage(), e);
			addActionError(getText("subsanacionView.err.bajarDoc")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (Fault f) {
			LOG.error(ERROR_CON_EL_CORE, f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		LOG.info("END bajarDocumento");
		return "downDocument";
	}

	/**
	 * Verifica la firma del documento.
	 * @return "verificarFirma"
	 */
	@Action(value = "verify-sign", 
			results = { @Result(name = "verificarFirma", location = "", type = "redirectAction", 
					params = {"actionName", "", "subsanacionId","${subsanacionId}"}) 
	})
	public String verificarFirma() {
		// Builds only the confirmation message: the current date is formatted into the resource
		// text's {0} placeholder and stored in the session. The result then redirects with
		// subsanacionId as a parameter.
		String mensaje = getText("firma.verificacion_correcta");
		mensaje = MessageFormat.format(mensaje, new Object[] { new Date() });
		LOG.info("MENSAJE -> " + mensaje);
		request.getSession().setAttribute("atr_mensaje_firma", mensaje);
		return "verificarFirma";
	}

	// By the Struts validate<Method> convention, this runs before detail(). When the date check
	// leaves field errors, detalle() reloads the data the input page needs, and an exception from
	// it is only logged.
	public void validateDetail() {		
		validateFechas();
		if (hasFieldErrors()) {
			try {
				detalle();
			} catch (SssCoreException e) {
				LOG.error("Error al mostrar detalle de la subsanacion", e);
			}				
		}
	}
	
	@Override
	public void validate() {
		// Runs before every action method. The date check applies only when the request carries
		// the Struts "method:detail" parameter, but any field error triggers the reload.
		if (request.getParameter("method:detail") != null) {
			validateFechas();
		}
		if (hasFieldErrors()) {
			try {
				detalle();
			} catch (SssCoreException e) {
				LOG.error("Error al mostrar detalle de la subsanacion", e);
			}	
		}
	}
	
	// A lighter reload used on validation failure, with no gates. It loads the amendment, fills
	// aportaciones and descProcedimiento, and sets autorizado to the record whose NIF matches the
	// session user's. A load failure is added as an action error rather than thrown, and the
	// method then carries on.
	private void detalle() throws SssCoreException {
		LOG.debug("Intentando recuperar subsanacion con id " + subsanacionId);
		request.removeAttribute(ATRMENSAJE);
		try{
			idSubsanacion.setIdParametro(subsanacionId);
			subsanacion = amendmentPeriodManager.getAmendmentPeriodClient().
					getAmendmentPeriod(idSubsanacion);
			LOG.info("Recuperada subsanacion con id " + subsanacionId);
		} catch (SssCoreException e) {
			LOG.error("Error lanzado ", e);
			addActionError(subsanacionViewError + MessagesUtils.noNullWithColon(e.getMsg()));
		} catch (Fault f) {
			LOG.error(ERROR_CON_EL_CORE, f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
		}
		User usuario = (User)request.getSession().getAttribute("sessionUserLogin");
		AuthorizedBean autorizadoTemp = obtenerDatosPeriodo(usuario);
		
		// Overrides any interested party picked by obtenerDatosPeriodo with the session user's own
		// record.
		Iterator<AuthorizedBean> itAutorizados = subsanacion.getAutorizados().iterator();
		while (itAutorizados.hasNext()) {
			AuthorizedBean autorizadoBean = itAutorizados.next();
			if (autorizadoBean.getNif().equals(autorizadoTemp.getNif())) {
				autorizado = autorizadoBean;
			}
		}
	}

	protected boolean validateFechas() {
		// ProcedimientoUtil receives this action, so it can record field errors on it. This method
		// itself always returns true.
		ProcedimientoUtil.formatearFechaNotificacion(fechaNotificacion, this);
		return true;
	}

	/**
	 * @return the subsanacion
	 */
	public AmendmentPeriodBean getSubsanacion() {
		return subsanacion;
	}

	/**
	 * @param subsanacion
	 *            the subsanacion to set
	 */
	public void setSubsanacion(AmendmentPeriodBean subsanacion) {
		this.subsanacion = subsanacion;
	}

	/**
	 * @return the id
	 */
	public Long getSubsanacionId() {
		return subsanacionId;
	}

	/**
	 * @param subsanacionId
	 *            the id to set
	 */
	public void setSubsanacionId(Long subsanacionId) {
		this.subsanacionId = subsanacionId;
	}

	/**
	 * @return the folderBean
	 */
	public FolderBean getFolder() {
		// Exposed to the view as the property "folder", while the field is named folderBean.
		return folderBean;
	}

	/**
	 * @param folderBean
	 *            the folderBean to set
	 */
	public void setFolder(FolderBean folderBean) {
		this.folderBean = folderBean;
	}

	/**
	 * @return the listaAportacionesAnteriores
	 */
	public List<SubmissionBean> getListaAportacionesAnteriores() {
		return listaAportacionesAnteriores;
	}

	/**
	 * @param listaAportacionesAnteriores
	 *            the listaAportacionesAnteriores to set
	 */
	public void setListaAportacionesAnteriores(
			List<SubmissionBean> listaAportacionesAnteriores) {
		this.listaAportacionesAnteriores = listaAportacionesAnteriores;
	}

	/**
	 * @return the aportaciones
	 */
	public Set<SubmissionBean> getAportaciones() {
		return aportaciones;
	}

	/**
	 * @param aportaciones
	 *            the aportaciones to set
	 */
	public void setAportaciones(Set<SubmissionBean> aportaciones) {
		this.aportaciones = aportaciones;
	}

	/**
	 * @return the terminos
	 */
	public String getTerminos() {
		return terminos;
	}

	/**
	 * @param terminos
	 *            the terminos to set
	 */
	public void setTerminos(String terminos) {
		this.terminos = terminos;
	}

	/**
	 * @return the aportacionId
	 */
	public Long getAportacionId() {
		return aportacionId;
	}

	/**
	 * @param aportacionId
	 *            the aportacionId to set
	 */
	public void setAportacionId(Long aportacionId) {
		this.aportacionId = aportacionId;
	}

	/**
	 * @return the informacion
	 */
	public String getInformacion() {
		return informacion;
	}

	/**
	 * @param informacion
	 *            the informacion to set
	 */
	public void setInformacion(String informacion) {
		this.informacion = informacion;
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
	 * @return the cadContentType
	 */
	public String getCadContentType() {
		return cadContentType;
	}

	/**
	 * @param cadContentType
	 *            the cadContentType to set
	 */
	public void setCadContentType(String cadContentType) {
		this.cadContentType = cadContentType;
	}

	/**
	 * @return the cadFileName
	 */
	public String getCadFileName() {
		return cadFileName;
	}

	/**
	 * @param cadFileName
	 *            the cadFileName to set
	 */
	public void setCadFileName(String cadFileName) {
		this.cadFileName = cadFileName;
	}

	/**
	 * @return the cadContentDisposition
	 */
	public String getCadContentDisposition() {
		return cadContentDisposition;
	}

	/**
	 * @param cadContentDisposition
	 *            the cadContentDisposition to set
	 */
	public void setCadContentDisposition(String cadContentDisposition) {
		this.cadContentDisposition = cadContentDisposition;
	}

	/**
	 * @return the dataStream
	 */
	public InputStream getDataStream() {
		return dataStream;
	}

	/**
	 * @param dataStream
	 *            the dataStream to set
	 */
	public void setDataStream(InputStream dataStream) {
		this.dataStream = dataStream;
	}

	/**
	 * @return the ficheroId
	 */
	public Long getFicheroId() {
		return ficheroId;
	}

	/**
	 * @param ficheroId
	 *            the ficheroId to set
	 */
	public void setFicheroId(Long ficheroId) {
		this.ficheroId = ficheroId;
	}

	/**
	 * @return descProcedimiento.
	 */
	public String getDescProcedimiento() {
		return descProcedimiento;
	}

	/**
	 * @param descProcedimientoFinal
	 *            descProcedimiento.
	 */
	public void setDescProcedimiento(String descProcedimientoFinal) {
		this.descProcedimiento = descProcedimientoFinal;
	}

	public HttpServletRequest getServletRequest() {
		return  request;
	}

	// Called by Struts through ServletRequestAware; every later use of request in this class
	// depends on it.
	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * getFicheros.
	 * @return Set de AttachmentBean
	 */
	public Set<AttachmentBean> getFicheros() {
		return ficheros;
	}

	/**
	 * setFicheros.
	 * @param ficheros Set de AttachmentBean
	 */
	public void setFicheros(Set<AttachmentBean> ficheros) {
		this.ficheros = ficheros;
	}
	
	/**
	 * Obtener aportación actual.
	 * @return aportación actual
	 */
	public SubmissionBean getAportacionActual() {
		return aportacionActual;
	}

	/**
	 * setAportacionActual.
	 * @param aportacionActual aportacionActual
	 */
	public void setAportacionActual(SubmissionBean aportacionActual) {
		this.aportacionActual = aportacionActual;
	}

	/**
	 * setAutorizado.
	 * @param autorizado autorizado
	 */
	public void setAutorizado(AuthorizedBean autorizado) {
		this.autorizado = autorizado;
	}

	/**
	 * getAutorizado.
	 * @return AuthorizedBean.
	 */
	public AuthorizedBean getAutorizado() {
		return autorizado;
	}

	

	/**
	 * Se guarda de donde se viene para cancelar.
	 * @param origen origen.
	 */
	public void setOrigen(String origen) {
		this.origen = origen;
	}

	/**
	 * Devuelve de donde se viene para cancelar.
	 * @return origen.
	 */
	public String getOrigen() {
		return origen;
	}

	
	
	/**
	 * @return the numExpediente
	 */
	public String getNumExpediente() {
		return numExpediente;
	}

	
	/**
	 * @param numExpediente the numExpediente to set
	 */
	public void setNumExpediente(String numExpediente) {
		this.numExpediente = numExpediente;
	}

	/**
	 * getAmendmentPeriodManager.
	 * @return amendmentPeriodManager amendmentPeriodManager.
	 */	
	public AmendmentPeriodManager getAmendmentPeriodManager() {
		return amendmentPeriodManager;
	}

	/**
	 * setAmendmentPeriodManager.
	 * @param amendmentPeriodManager amendmentPeriodManager.
	 */
	public void setAmendmentPeriodManager(
			AmendmentPeriodManager amendmentPeriodManager) {
		this.amendmentPeriodManager = amendmentPeriodManager;
	}

	/**
	 * getFolderManager.
	 * @return folderManager folderManager.
	 */
	public FolderManager getFolderManager() {
		return folderManager;
	}

	/**
	 * setFolderManager.
	 * @param folderManager folderManager.
	 */
	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	/**
	 * getAuthorizedManager.
	 * @return authorizedManager authorizedManager.
	 */
	public AuthorizedManager getAuthorizedManager() {
		return authorizedManager;
	}

	/**
	 * setAuthorizedManager.
	 * @param authorizedManager authorizedManager.
	 */
	public void setAuthorizedManager(AuthorizedManager authorizedManager) {
		this.authorizedManager = authorizedManager;
	}

	/**
	 * getSubmissionManager.
	 * @return submissionManager submissionManager.
	 */
	public SubmissionManager getSubmissionManager() {
		return submissionManager;
	}

	/**
	 * setSubmissionManager.
	 * @param submissionManager submissionManager.
	 */
	public void setSubmissionManager(SubmissionManager submissionManager) {
		this.submissionManager = submissionManager;
	}

	/**
	 * getAttachmentManager.
	 * @return attachmentManager attachmentManager.
	 */
	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	/**
	 * setAttachmentManager.
	 * @param attachmentManager attachmentManager.
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}


	/**
	 * setFechaNotificacion.
	 * @param fechaNotificacion fechaNotificacion.
	 */
	public void setFechaNotificacion(String fechaNotificacion) {
		this.fechaNotificacion = fechaNotificacion;
	}

	/**
	 * getFechaNotificacion.
	 * @return fechaNotificacion.
	 */	
	public String getFechaNotificacion() {
		return fechaNotificacion;
	}
	
	/**
	 * Obtiene la localización.
	 * @return localización
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Establece la localización.
	 * @param pLocation localización
	 */
	public void setLocation(String pLocation) {
		this.location = pLocation;
	}
	
	/**
	 * getNamespace.
	 * @return namespace
	 */
	public String getNamespace() {
		return Utiles.getNamespace();
	}
	
	/**
	 * setNamespace.
	 * @param namespace namespace.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
}
