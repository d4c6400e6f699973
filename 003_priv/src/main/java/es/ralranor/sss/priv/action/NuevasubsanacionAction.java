/*
 * Struts action for loading, editing and saving a correction period ("subsanación"), its main
 * authorized person (the one flagged 'S', called the titular) and its extra authorized people. The
 * core service is reached through three managers, and each call can fail with SssCoreException or
 * a CXF Fault, which turns into an action error and an error result. validate() runs before every
 * method not marked @SkipValidation. It checks only the fields of the button pressed, then parses
 * the dates into dFechaIni/dFechaFin for aceptar to use. When field errors remain, it reloads the
 * screen data through editarSubsanacion so the input view can be drawn again.
 */
package es.ralranor.sss.priv.action;

import com.opensymphony.xwork2.Preparable;

import es.ralranor.commons.validations.CifNif;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.CoreConfig;
import es.ralranor.sss.priv.util.Mensaje;
import es.ralranor.sss.priv.util.ProcedimientoUtil;
import es.ralranor.sss.priv.util.data.manager.AmendmentPeriodManager;
import es.ralranor.sss.priv.util.data.manager.AuthorizedManager;
import es.ralranor.sss.priv.util.data.manager.FolderManager;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.validation.SkipValidation;

/**
 * Nueva Subsanación programada en el sistema para que sea controlada y
 * notificada.
 */

@SuppressWarnings("serial")
public final class NuevasubsanacionAction extends BaseAction implements Preparable {

	/** Logger de la clase. */
	private static final Logger LOG = Logger
			.getLogger(NuevasubsanacionAction.class);

	private static final long serialVersionUID = -6209617358485560964L;

	/** etiqueta del frm horaFechaFin. */
	private static final String FINAL_TIME_TAG = "horaFechaFin";

	/**
	 * Key used by anyadirAutorizado and aceptar to load the period through getAmendmentPeriod;
	 * editarSubsanacion fills it from the loaded bean.
	 */
	private Long subsanacionId;
	/**
	 * Copied from the loaded FolderBean in editarSubsanacion so the view can navigate back to the
	 * parent folder.
	 */
	private Long periodoSubsanacionId;
	/**
	 * Key of an authorized person, used by editarSubsanacion and by the anyadirAutorizado
	 * validation to reach the period through that person.
	 */
	private Long idAutorizado;
	/** Folder envíado a la ppal, para navegar atrás. */
	private FolderBean periodoSubsanacion;
	/** Nueva Subsanacion. */
	private AmendmentPeriodBean nuevaSubsanacion;
	/** Titular. */
	private AuthorizedBean autorizado;
	/** Datos Genericos: Interesado/Autorizado. */
	private AuthorizedBean interesado;
	/** id para busqueda de la subsanacion. */
	private NumberBean idSubsanacion = new NumberBean();
	/** id para busqueda del autorizado. */
	private NumberBean autorizadoId = new NumberBean();
	/** numero del expediente. */
	private String numExpediente;
	/** Autorizado flujo añadir */
	private AuthorizedBean autorizadoTemp;

	/**
	 * Injected through its setter; this class only stores and exposes it.
	 */
	private FolderManager folderManager;

	private AmendmentPeriodManager amendmentPeriodManager;

	private AuthorizedManager authorizedManager;

	// Datos de la Tabla
	private Set<AuthorizedBean> autorizadosSinTitular;
	/** Array autorizados seleccionados. */
	private String[] checkAutorizado;
	private boolean representante;
	/** Determina si es todo o no nuevo. */
	private boolean editar;
	/** Determina el tipo de notificación. */
	private char tipoNotificacion;

	/** Fecha inicio del período. */
	private String sfechaIni;
	/** Fecha fin del período. */
	private String sfechaFin;

	/** Hora fecha fin del período. */
	private String horaFechaFin;

	/**
	 * Parsed start date, set only by validateFechas and read by aceptar.
	 */
	private Date dFechaIni;

	private Date dFechaFin;

	/**
	 * Set by hayAportaciones whenever editarSubsanacion runs, so it always reflects the last
	 * period loaded.
	 */
	private boolean bHayAportaciones;

	/**
	 * Clears the parsed dates so values from an earlier call cannot reach aceptar; validateFechas
	 * sets them again during validation.
	 */
	@Override
	public void prepare() {
		dFechaIni = null;
		dFechaFin = null;
	}

	/**
	 * Turns a null date into an empty string so the form field shows blank rather than failing.
	 */
	private String formateaFecha(Date fecha) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return ((fecha != null) ? sdf.format(fecha) : "");
	}

	/**
	 * Keeps only hour and minute, for example 14:30, which is the format validateTime and getTime
	 * expect back from the form.
	 */
	private String formatTime(Date fechaFin) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return ((fechaFin != null) ? sdf.format(fechaFin) : "");
	}

	/**
	 * Carga la subsanación del autorizado para su edición.
	 * 
	 * @return validación de vista a mostrar.
	 * @throws SssCoreException
	 *             Excepcion en componentes del core.
	 */
	@SkipValidation
	public String editarSubsanacion() throws SssCoreException {

		LOG.trace("BEGIN editarSubsanacion...");

		try {
			// The period is reached through the authorized person: the authorized lookup by
			// idAutorizado returns a bean whose subsanacion is the period to edit.
			autorizadoId.setIdParametro(idAutorizado);
			nuevaSubsanacion = authorizedManager.getAuthorizedClient().getAuthorized(autorizadoId)
					.getSubsanacion();
		} catch (SssCoreException e) {
			addActionError(getText("periodoSubsanacionConsulta.err.adicionales.getSubsanacion")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		// Obtenemos el autorizado interesado.
		Iterator<AuthorizedBean> itAutorizados = nuevaSubsanacion.getAutorizados().iterator();
		// If several entries are flagged 'S', the last one the iterator reaches becomes
		// autorizado.
		while (itAutorizados.hasNext()) {
			AuthorizedBean autorizadoBean = itAutorizados.next();
			if (autorizadoBean.getInteresado() == 'S') {
				autorizado = autorizadoBean;
			}
		}

		numExpediente = nuevaSubsanacion.getNumExpediente();

		periodoSubsanacion = nuevaSubsanacion.getPeriodoSubsanacion();

		// A null period folder on the loaded bean would stop the method here with a
		// NullPointerException.
		periodoSubsanacionId = periodoSubsanacion.getIdPeriodoSubsanacion();
		subsanacionId = nuevaSubsanacion.getIdSubsanacion();

		tipoNotificacion = nuevaSubsanacion.getTipoNotificacion();
		// Called for its side effect of setting bHayAportaciones; the returned value is ignored
		// here.
		hayAportaciones(nuevaSubsanacion);

		// Esto es para no machacar el contenido con las fechas de inicio y fin
		if (getFieldErrors().size() == 0) {
			sfechaIni = formateaFecha(nuevaSubsanacion.getFechaInicio());
			sfechaFin = formateaFecha(nuevaSubsanacion.getFechaFin());
			horaFechaFin = formatTime(nuevaSubsanacion.getFechaFin());
		}

		// Removal goes through the iterator, the only way to drop entries from a set while walking
		// it. It leaves just the active non-titular people for the table: anything flagged 'S' or
		// carrying a fechaBaja is removed.
		autorizadosSinTitular = nuevaSubsanacion.getAutorizados();

		Iterator<AuthorizedBean> it = autorizadosSinTitular.iterator();
		while (it.hasNext()) {
			AuthorizedBean aut = it.next();
			if ((aut.getInteresado() == 'S') || (aut.getFechaBaja() != null)) {
				it.remove();
			}
		}

		// Marks the screen as editing an existing period, so a later aceptar updates the titular
		// instead of creating one.
		editar = true;
		Mensaje.mostrarMensaje(getRequest());

		LOG.info("END editarSubsanacion...");

		// Returns the literal string "SUCCESS", not the lowercase Struts SUCCESS constant, so the
		// result mapping must use that exact text.
		return "SUCCESS";
	}

	/**
	 * Añade un autorizado a la subsanación.
	 * 
	 * Con el mensaje que se crea y con el valor de session:
	 * 
	 * session.setAttribute("atr_mensaje_generico", mensaje);
	 * 
	 * Deberá mostrarse como confirmación por pantalla.
	 * 
	 * @return Devuelve guardaOk o error, según la operación en el core.
	 * @throws SssCoreException
	 *             Excepcion en componentes del core.
	 */
	public String anyadirAutorizado() throws SssCoreException {

		LOG.trace("Begin AñadirAutorizado");

		try {
			// Reloads the period from the core instead of trusting the form, so the new person is
			// attached to the stored state.
			idSubsanacion.setIdParametro(subsanacionId);
			nuevaSubsanacion = amendmentPeriodManager.getAmendmentPeriodClient().getAmendmentPeriod(
					idSubsanacion);
		} catch (SssCoreException e) {
			addActionError(getText("nuevaSubsanacion.err.anyadirAutorizado.subsanacion")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return "error";
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		// The create and update below run only when the lookup found a period.
		if (nuevaSubsanacion != null) {
			// A person added here is never the titular and starts as not notified.
			autorizadoTemp.setInteresado('N');
			autorizadoTemp.setNotificado('N');
			autorizadoTemp.setSubsanacion(nuevaSubsanacion);

			// Upper-casing keeps stored NIFs consistent with the case-insensitive duplicate check
			// in validateNifNuevoAutorizado.
			if (autorizadoTemp.getNif() != null) {
				autorizadoTemp.setNif(autorizadoTemp.getNif().toUpperCase());
			}

			try {
				// The bean returned by the core replaces the form bean, so the copy added to the
				// period's set is the one the core created.
				autorizadoTemp = authorizedManager.getAuthorizedClient()
						.createAuthorized(autorizadoTemp);
			} catch (SssCoreException e) {
				addActionError(getText("nuevaSubsanacion.err.anyadirAutorizado.crearAutorizado")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				return "error";
			} catch (Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return ERROR;
			}

			// The period is saved again with the new person in its set, after the person itself
			// was created.
			Set<AuthorizedBean> autorizados = nuevaSubsanacion.getAutorizados();
			autorizados.add(autorizadoTemp);
			nuevaSubsanacion.setAutorizados(autorizados);

			try {
				amendmentPeriodManager.getAmendmentPeriodClient().updateAmendmentPeriod(
						nuevaSubsanacion);
			} catch (SssCoreException e) {
				addActionError(getText("nuevaSubsanacion.err.anyadirAutorizado.modificarSubsanacion")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				return "error";
			} catch (Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return "error";
			}
		}

		LOG.trace("End AñadirAutorizado");
		// This key is read by the next screen to show confirmation; see the method comment.
		session.setAttribute("atr_mensaje_generico", getText("nuevaSubsanacion.msg.anyadirAutorizado"));
		return "guardaOk";
	}

	/**
	 * Elimina uno o varios autorizados de la subsanación.
	 * 
	 * Con el mensaje que se crea y con el valor de session:
	 * 
	 * session.setAttribute("atr_mensaje_generico", mensaje);
	 * 
	 * Deberá mostrarse como confirmación por pantalla.
	 * 
	 * @return Devuelve guardaOk o error, según la operación en el core.
	 * @throws SssCoreException
	 *             Excepcion en componentes del core.
	 */
	public String eliminarAutorizado() throws SssCoreException {

		List<String> nifBorrados = new ArrayList<String>();

		// With no selection nothing is deleted and no message is stored, but guardaOk is still
		// returned.
		if ((checkAutorizado != null) && (checkAutorizado.length > 0)) {

			for (String cadIdAutorizado : checkAutorizado) {

				try {
					// Each checked value must be a numeric id; a non-numeric one throws
					// NumberFormatException, which neither catch handles.
					Long idAutorizadoTmp = new Long(cadIdAutorizado);
					NumberBean autTempId = new NumberBean(idAutorizadoTmp);
					AuthorizedBean autorizadoTmp = authorizedManager.getAuthorizedClient()
							.getAuthorized(autTempId);
					// The first failing delete returns at once, so people deleted earlier in the
					// loop stay deleted.
					if (autorizadoTmp != null) {
						authorizedManager.getAuthorizedClient().deleteAuthorized(autorizadoTmp);
						nifBorrados.add(autorizadoTmp.getNif());
					}
				} catch (SssCoreException e) {
					LOG.error("Error borrando subsanador en subsanación", e);
					addActionError(MessagesUtils.noNull(e.getMsg()));
					return "error";
				} catch (Fault f) {
					LOG.error("Error al conectar con el CORE.", f);
					addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
					return ERROR;
				}
			}
		}
		String msg = null;
		// One NIF uses the singular message. Several use the plural one with the list joined: for
		// NIFs A and B, the list text "[A, B]" loses its brackets and becomes "A, B", which fills
		// {0}.
		if (nifBorrados.size() == 1) {
			msg = MessageFormat.format(getText("nuevaSubsanacion.msg.eliminarAutorizado"),
					nifBorrados.get(0));
		} else if (nifBorrados.size() > 0) {
			msg = MessageFormat.format(getText("nuevaSubsanacion.msg.eliminarAutorizados"), Arrays
					.asList(nifBorrados.toArray()).toString().replaceAll("[\\[\\]]", ""));
		}

		if (msg != null) {
			session.setAttribute("atr_mensaje_generico", msg);
		}

		return "guardaOk";
	}

	/**
	 * Guarda la subsanación y el interesado.
	 * 
	 * @return String: Devuelve ACEPTAR.
	 * @throws SssCoreException
	 *             Excepcion en componentes del core.
	 */
	public String aceptar() throws SssCoreException {

		LOG.trace("Begin aceptar");

		try {
			idSubsanacion.setIdParametro(subsanacionId);
			nuevaSubsanacion = amendmentPeriodManager.getAmendmentPeriodClient().getAmendmentPeriod(
					idSubsanacion);
		} catch (SssCoreException e) {
			addActionError(getText("nuevaSubsanacion.err.aceptar.subsanacion")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return "error";
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		// The expediente number comes from the form, while the rest of the period is the copy just
		// reloaded from the core.
		nuevaSubsanacion.setNumExpediente(numExpediente);
		// The notification type is always overwritten with a blank on save; the value shown by
		// editarSubsanacion is not sent back.
		nuevaSubsanacion.setTipoNotificacion(' ');
		nuevaSubsanacion.setFechaInicio(dFechaIni);
		// The end date keeps its day from validateFechas. Only its time is replaced: the typed
		// hour, or 23:59 when the hour field is empty, so the whole last day is included.
		if (dFechaFin != null) {
			if (!"".equals(horaFechaFin)) {
				dFechaFin = getTime(horaFechaFin);
			} else {
				dFechaFin = getTime("23:59");
			}
		}
		nuevaSubsanacion.setFechaFin(dFechaFin);

		try {
			amendmentPeriodManager.getAmendmentPeriodClient().updateAmendmentPeriod(nuevaSubsanacion);
		} catch (SssCoreException e) {
			LOG.error("Error en aceptar", e);
			addActionError(getText("nuevaSubsanacion.err.aceptar.subsanacion")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return "error";
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		// El flag Notificado no viene en la vista: se toma el valor guardado
		// del autorizado con el mismo NIF en la subsanación.
		autorizado.setInteresado('S');
		Set<AuthorizedBean> setAutorizados = this.nuevaSubsanacion.getAutorizados();
		Iterator<AuthorizedBean> iterator = setAutorizados.iterator();
		while (iterator.hasNext()) {
			AuthorizedBean a = iterator.next();
			if (a.getNif().equals(this.autorizado.getNif())) {
				autorizado.setNotificado(a.getNotificado());
			}
		}

		autorizado.setSubsanacion(nuevaSubsanacion);

		// editar, as set on this action, chooses the path: false creates the titular as a new
		// authorized person, true updates the existing one.
		if (!editar) {

			try {
				authorizedManager.getAuthorizedClient().createAuthorized(autorizado);
			} catch (SssCoreException e) {
				LOG.error("Error", e);
				addActionError(getText("nuevaSubsanacion.err.aceptar.crearInteresado")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				return "error";
			} catch (Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return "error";
			}
		} else {
			try {
				// The update targets the id of the titular stored on the period, not any id sent
				// with the form bean.
				autorizado.setIdAutorizado(nuevaSubsanacion.getInteresado().getIdAutorizado());
				authorizedManager.getAuthorizedClient().updateAuthorized(autorizado);
			} catch (SssCoreException e) {
				addActionError(getText("nuevaSubsanacion.err.aceptar.updateInteresado")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				LOG.error("Error: ", e);
				return "error";
			} catch (Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return "error";
			}
		}

		// The confirmation is placed in the session because the ACEPTAR result goes to another
		// view that shows it.
		session.setAttribute("atr_mensaje_generico",
				getText("nuevaSubsanacion.msg.guardarSubsanacion"));
		LOG.trace("End aceptar");

		return "ACEPTAR";
	}

	/**
	 * Al pulsar cancel.
	 * 
	 * @return CANCEL.
	 * @throws SssCoreException
	 *             Excepcion en componentes del core.
	 */
	@SkipValidation
	public String cancel() throws SssCoreException {

		return "CANCEL";
	}

	/**
	 * Builds a Date from the day of dFechaFin and the hour text. For "14:30", hour is 14 and
	 * minute 30; month is lowered by one because Calendar months start at 0. dFechaFin must be
	 * non-null, and the text must be at least five characters in HH:mm shape.
	 */
	private Date getTime(String horaFecha) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String year = sdf.format(dFechaFin);
		sdf = new SimpleDateFormat("MM");
		String month = sdf.format(dFechaFin);
		sdf = new SimpleDateFormat("dd");
		String day = sdf.format(dFechaFin);
		String hour = horaFecha.substring(0, 2);
		String minute = horaFecha.substring(3, 5);
		// Only the fields up to the minute are set; seconds and milliseconds stay as
		// Calendar.getInstance() left them.
		calendar.set(Integer.parseInt(year), (Integer.parseInt(month) - 1), Integer.parseInt(day),
				Integer.parseInt(hour), Integer.parseInt(minute));

		return calendar.getTime();
	}

	/**
	 * Valida el rango de fechas introducido por el usuario.
	 */
	protected boolean validateFechas() {
		// The boolean argument differs between start and end; the helper also receives this
		// action.
		dFechaIni = ProcedimientoUtil.getInstance().formatear(sfechaIni, true, this);
		dFechaFin = ProcedimientoUtil.getInstance().formatear(sfechaFin, false, this);
		// The range is checked only when both dates parsed, and an end date equal to the start
		// passes. The error is attached to the start field.
		if ((dFechaIni != null) && (dFechaFin != null) && (dFechaFin.before(dFechaIni))) {
			addFieldError("sfechaIni", getText("periodoSubsanacionList.err.fecha"));
		}

		// Always true; the outcome is reported only through field errors.
		return true;
	}

	/**
	 * Valida el campo 'horaFechaFin'
	 */
	private void validateTime(String hourMinute) {
		int hour = 0, minute = 0;
		// Anything shorter than HH:mm, such as "9:30", is rejected before any parsing.
		if (hourMinute.length() < 5) {
			addFieldError(FINAL_TIME_TAG, getText("periodoSubsanacionList.err.hora"));
		} else {
			try {
				// hour and minute stay 0 if their parse fails, so the range checks below add no
				// second error in that case.
				hour = Integer.parseInt(hourMinute.substring(0, 2));
				minute = Integer.parseInt(hourMinute.substring(3, 5));
			} catch (NumberFormatException e) {
				addFieldError(FINAL_TIME_TAG, getText("periodoSubsanacionList.err.hora"));
			}

			// The separator is checked only when parsing raised no error for this field. For
			// example, "12h30" parses 12 and 30, then fails here on the 'h'.
			if (!getFieldErrors().containsKey(FINAL_TIME_TAG)) {
				if (!":".equals(hourMinute.substring(2, 3))) {
					addFieldError(FINAL_TIME_TAG, getText("periodoSubsanacionList.err.hora"));
				}
			}
			// Range checks catch well-formed but impossible values, such as "24:00" for the hour
			// or "12:60" for the minutes.
			if (hour > 23 || hour < 0)
				addFieldError(FINAL_TIME_TAG, getText("periodoSubsanacionList.err.hora.incorrecta"));

			if (minute > 59 || minute < 0)
				addFieldError(FINAL_TIME_TAG, getText("periodoSubsanacionList.err.minutos.incorrecta"));
		}
	}

	private void validateNuevoAutorizado() {
		if (esStringVacia(autorizadoTemp.getNif())) {
			addFieldError("autorizadoTemp.nif",
					getText("nuevaSubsanacion.autorizadoTemp.nif.obligatorio"));
		}

		if (esStringVacia(autorizadoTemp.getNombre())) {
			addFieldError("autorizadoTemp.nombre",
					getText("nuevaSubsanacion.autorizadoTemp.nombre.obligatorio"));
		}

		if (esStringVacia(autorizadoTemp.getApellido1())) {
			addFieldError("autorizado.apellido1",
					getText("nuevaSubsanacion.autorizadoTemp.apellido1.obligatorio"));
		}
	}

	private void validateEliminarAutorizado() {
		// A lone "false" value counts as no selection, so a submit with nothing checked falls into
		// the error below.
		if ((checkAutorizado != null) && (checkAutorizado.length == 1)
				&& ("false".equalsIgnoreCase(checkAutorizado[0]))) {
			checkAutorizado = null;
		}
		if ((checkAutorizado == null) || (checkAutorizado.length == 0)) {
			addFieldError(null, getText("nuevaSubsanacion.err.eliminarAutorizado.sinAutorizados"));
		}
	}

	@Override
	public void validate() {

		AuthorizedBean autorizadoTmp;
		AmendmentPeriodBean subsanacionTmp;

		// The button that was pressed arrives as a "method:" request parameter. Only that action's
		// own fields are checked, while the date checks further down run for every request.
		if (getRequest().getParameter("method:aceptar") != null) {
			validateAceptar();
		}

		if (getRequest().getParameter("method:anyadirAutorizado") != null) {

			validateNuevoAutorizado();

			// Runs even when the NIF was reported empty, so an empty NIF can also get the
			// invalid-NIF error.
			validateNifValid(autorizadoTemp.getNif());

			// The core is queried for duplicates only when the local checks found nothing.
			if (getFieldErrors().size() == 0) {
				try {
					// The period is reached through the authorized person idAutorizado, the same
					// route editarSubsanacion takes.
					NumberBean idAut = new NumberBean(idAutorizado);
					autorizadoTmp = authorizedManager.getAuthorizedClient()
							.getAuthorized(idAut);
					subsanacionTmp = autorizadoTmp.getSubsanacion();
					validateNifNuevoAutorizado(autorizadoTemp.getNif(),
							subsanacionTmp);
				} catch (Fault f) {
					LOG.error("Error al conectar con el CORE.", f);
					addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
					// A Fault is logged and rethrown so the request fails, while any other
					// exception only adds a generic action error.
					throw f;
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
					addActionError(getText("Error"));
				} finally {
					autorizadoTmp = null;
					subsanacionTmp = null;
				}
			}
		}

		if (getRequest().getParameter("method:eliminarAutorizado") != null) {
			validateEliminarAutorizado();
		}

		// These run on every validated request, and they set the dates that aceptar later uses.
		validateFechas();

		// A null hour would fail inside validateTime, so this relies on the form always sending
		// the field.
		if (!"".equals(horaFechaFin)) {
			validateTime(horaFechaFin);

		}

		// With errors, the screen data is reloaded so the input view can render. editarSubsanacion
		// then leaves the typed date fields as they are.
		if (getFieldErrors().size() > 0) {

			try {
				editarSubsanacion();
			} catch (Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				this.clearErrorsAndMessages();
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				// Earlier messages are cleared so only the connection error is shown before the
				// Fault is rethrown.
				throw f;
			} catch (Exception e) {
				LOG.error("error" + e.getMessage(), e);
				addActionError("Error");
			}
		}
	}

	/**
	 * Validaciones de aceptar.
	 */
	private void validateAceptar() {
		// The error message receives the configured expediente label as its parameter.
		if (numExpediente == null || "".equals(numExpediente.trim())) {
			String[] parametro = { CoreConfig.getNumExpediente() };
			addFieldError("numExpediente", getText("nuevaSubsanacion.err.numExpediente", parametro));
		}

		if (autorizado.getNombre() == null || "".equals(autorizado.getNombre().trim())) {
			addFieldError("autorizado.nombre", getText("nuevaSubsanacion.err.autorizado.nombre"));
		}
		if (autorizado.getApellido1() == null || "".equals(autorizado.getApellido1().trim())) {
			addFieldError("autorizado.nombre", getText("nuevaSubsanacion.err.autorizado.apellido"));
		}
		// The NIF format is checked only once the NIF is present.
		if (autorizado.getNif() == null || "".equals(autorizado.getNif().trim())) {
			addFieldError("autorizado.nombre", getText("nuevaSubsanacion.err.autorizado.nif"));
		} else {
			validateNifValid(autorizado.getNif());
		}
	}

	private void validateNifValid(String nif) {
		// Left-pads to nine characters and turns the padding spaces into zeros, so "1234567Z" is
		// checked as "01234567Z". Values already nine characters or longer pass through unchanged.
		if (CifNif.isValidCIFNIF(String.format("%1$9s", nif).replaceAll(" ", "0")) == false) {
			addFieldError("autorizado.nif", getText("periodoSubsanacionConsulta.err.nif.inexistente"));
		}
	}

	private boolean validateNifNuevoAutorizado(String nif, AmendmentPeriodBean subsanacion) {
		boolean resultado = true;
		Iterator<AuthorizedBean> itAutorizados;
		Set<AuthorizedBean> autorizados;
		AuthorizedBean unAutorizado;

		// A missing period, or one with a fechaBaja, skips the check and returns true.
		if ((subsanacion != null) && (subsanacion.getFechaBaja() == null)) {
			autorizados = subsanacion.getAutorizados();
			if (autorizados != null) {
				itAutorizados = autorizados.iterator();
				while (itAutorizados.hasNext()) {
					unAutorizado = itAutorizados.next();
					// Only active entries count, and NIFs match ignoring case. A clash with the
					// titular and a clash with another authorized person give different messages.
					if ((unAutorizado.getFechaBaja() == null) && (nif.equalsIgnoreCase(unAutorizado.getNif()))) {
						if (unAutorizado.getInteresado() == 'S') {
							addFieldError("autorizado.nif", getText("periodoSubsanacionConsulta.err.nif.existente.titular"));
						} else {
							addFieldError("autorizado.nif", getText("periodoSubsanacionConsulta.err.nif.existente.autorizado"));							
						}
						resultado = false;
					}
				}
			}
		}
		return resultado;
	}

	/**
	 * Treats whitespace-only text the same as null or empty.
	 */
	private boolean esStringVacia(String cadena) {
		return ((cadena == null) || (cadena.trim().length() == 0));
	}

	private boolean hayAportaciones(AmendmentPeriodBean subsanacion) {
		Iterator<AuthorizedBean> iAutorizados;

		// Reset first so a period without people, or a null period, leaves the flag false.
		bHayAportaciones = false;
		if ((subsanacion != null) && (subsanacion.getAutorizados() != null)) {
			iAutorizados = subsanacion.getAutorizados().iterator();
			while (iAutorizados.hasNext()) {
				// Stops at the first person with any aportaciones; an authorized bean with null
				// aportaciones would fail here.
				if (!iAutorizados.next().getAportaciones().isEmpty()) {
					bHayAportaciones = true;
					break;
				}
			}
		}
		return bHayAportaciones;
	}

	/** Getters / Setters. */

	public Long getSubsanacionId() {
		return subsanacionId;
	}

	public void setSubsanacionId(Long subsanacionId) {
		this.subsanacionId = subsanacionId;
	}

	public Long getPeriodoSubsanacionId() {
		return periodoSubsanacionId;
	}

	public void setPeriodoSubsanacionId(Long periodoSubsanacionId) {
		this.periodoSubsanacionId = periodoSubsanacionId;
	}

	public AmendmentPeriodBean getNuevaSubsanacion() {
		return nuevaSubsanacion;
	}

	public void setNuevaSubsanacion(AmendmentPeriodBean nuevaSubsanacion) {
		this.nuevaSubsanacion = nuevaSubsanacion;
	}

	public AuthorizedBean getAutorizado() {
		return autorizado;
	}

	public void setAutorizado(AuthorizedBean autorizado) {
		this.autorizado = autorizado;
	}

	public AuthorizedBean getAutorizadoTemp() {
		return autorizadoTemp;
	}

	public void setAutorizadoTemp(AuthorizedBean autorizadoTemp) {
		this.autorizadoTemp = autorizadoTemp;
	}

	public String[] getCheckAutorizado() {
		return checkAutorizado;
	}

	public void setCheckAutorizado(String[] checkAutorizado) {

		// Copies the incoming array element by element; a null argument leaves the previous value
		// unchanged.
		if (checkAutorizado != null) {
			this.checkAutorizado = new String[checkAutorizado.length];
			for (int i = 0; i < checkAutorizado.length; i++) {
				this.checkAutorizado[i] = checkAutorizado[i];
			}
		}
	}

	public FolderBean getPeriodoSubsanacion() {
		return periodoSubsanacion;
	}

	public void setPeriodoSubsanacion(FolderBean periodoSubsanacion) {
		this.periodoSubsanacion = periodoSubsanacion;
	}

	public char getTipoNotificacion() {
		return tipoNotificacion;
	}

	public void setTipoNotificacion(char tipoNotificacion) {
		this.tipoNotificacion = tipoNotificacion;
	}

	public boolean isRepresentante() {
		return representante;
	}

	public void setRepresentante(boolean representante) {
		this.representante = representante;
	}

	public AuthorizedBean getInteresado() {
		return interesado;
	}

	public void setInteresado(AuthorizedBean interesado) {
		this.interesado = interesado;
	}

	public String getNumExpediente() {
		return numExpediente;
	}

	public void setNumExpediente(String numExpediente) {
		this.numExpediente = numExpediente;
	}

	public boolean isEditar() {
		return editar;
	}

	public void setEditar(boolean editar) {
		this.editar = editar;
	}

	public Set<AuthorizedBean> getAutorizadosSinTitular() {
		return autorizadosSinTitular;
	}

	public void setAutorizadosSinTitular(Set<AuthorizedBean> autorizadosSinTitular) {
		this.autorizadosSinTitular = autorizadosSinTitular;
	}

	public void setSfechaIni(String sfechaIni) {
		this.sfechaIni = sfechaIni;
	}

	public String getSfechaIni() {
		return sfechaIni;
	}

	public void setSfechaFin(String sfechaFin) {
		this.sfechaFin = sfechaFin;
	}

	public String getSfechaFin() {
		return sfechaFin;
	}

	public boolean getBHayAportaciones() {
		return bHayAportaciones;
	}

	public void setBHayAportaciones(boolean bHayAportaciones) {
		this.bHayAportaciones = bHayAportaciones;
	}

	public Long getIdAutorizado() {
		return idAutorizado;
	}

	public void setIdAutorizado(Long idAutorizado) {
		this.idAutorizado = idAutorizado;
	}

	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	public FolderManager getFolderManager() {
		return folderManager;
	}

	public void setAmendmentPeriodManager(AmendmentPeriodManager amendmentPeriodManager) {
		this.amendmentPeriodManager = amendmentPeriodManager;
	}

	public AmendmentPeriodManager getAmendmentPeriodManager() {
		return amendmentPeriodManager;
	}

	public void setAuthorizedManager(AuthorizedManager authorizedManager) {
		this.authorizedManager = authorizedManager;
	}

	public AuthorizedManager getAuthorizedManager() {
		return authorizedManager;
	}

	public void setHoraFechaFin(String horaFechaFin) {
		this.horaFechaFin = horaFechaFin;
	}

	public String getHoraFechaFin() {
		return horaFechaFin;
	}
}
