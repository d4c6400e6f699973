/*
 * Struts2 action behind the screens that create, open, save and view an amendment period
 * (FolderBean), and that manage its amendments (AmendmentPeriodBean) and their authorized persons
 * through FolderManager, AmendmentPeriodManager and AuthorizedManager. Form input is bound into
 * fields such as periodoSubsanacion, autorizado, horaFechaFin and checkAutorizado. validate()
 * checks that input according to which submit-button parameter is present, and on errors calls
 * prepare2() to merge fresh server data back in. Saving goes through guardarPeriodo, which
 * normalizes flags and -1 values, may set estado, attaches a first amendment to new periods, and
 * then creates or updates the folder. Procedure and organism maps come from the "sessionUserLogin"
 * session attribute, and outcome texts are stored as session attributes next to the returned
 * result name.
 */
package es.ralranor.sss.priv.action;

import com.opensymphony.xwork2.Preparable;

import es.ralranor.commons.validations.CifNif;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.CoreConfig;
import es.ralranor.sss.priv.util.Mensaje;
import es.ralranor.sss.priv.util.ProcedimientoUtil;
import es.ralranor.sss.priv.util.comparator.AuthorizedComparator;
import es.ralranor.sss.priv.util.data.User;
import es.ralranor.sss.priv.util.data.manager.AmendmentPeriodManager;
import es.ralranor.sss.priv.util.data.manager.AuthorizedManager;
import es.ralranor.sss.priv.util.data.manager.FolderManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.validation.SkipValidation;

public final class PeriodoSubsanacionConsultaAction extends BaseAction implements Preparable {

	private static final long serialVersionUID = -2931260982642662325L;

	private static final Logger LOG = Logger.getLogger(PeriodoSubsanacionConsultaAction.class);

	/**
	 * Id of the amendment being edited; set by editarSubsanacion.
	 */
	private Long subsanacionId;

	/**
	 * Period bound from the form. verPeriodoSubsanacion (when nothing is bound), editarSubsanacion
	 * and guardarTitular replace it with server copies, and prepare2 merges server data into it.
	 */
	private FolderBean periodoSubsanacion;

	/**
	 * Amendment loaded by editarSubsanacion for the edit screen.
	 */
	private AmendmentPeriodBean nuevaSubsanacion;

	/**
	 * Id of the current period. Null means the period has not been created yet, which puts
	 * guardarPeriodo and crearNuevoPeriodo into create mode; guardarPeriodo then fills it with the
	 * id returned by createFolder.
	 */
	private Long periodoSubsanacionId;

	private FolderManager folderManager;

	private AmendmentPeriodManager amendmentPeriodManager;

	private AuthorizedManager authorizedManager;

	private AmendmentPeriodBean subsanacion;

	private Set<SubmissionBean> aportaciones;

	private Set<AmendmentPeriodBean> subsanaciones;

	/**
	 * Procedure list built from the user's session map; prepare() rebuilds it only when it is null
	 * or empty.
	 */
	private List<Procedure> procedimientos;

	/**
	 * Organism names keyed first by procedure id, then by organism code; verPeriodoSubsanacion
	 * reads it to build descOrganismo.
	 */
	private Map<Long, Map<String, String>> arrayOrganism;

	private Map<Long, String> listadoProcedimientos;


	/**
	 * Starts as a TreeSet ordered by AuthorizedComparator; prepare2 replaces it with the result of
	 * AuthorizedComparator.sortByDateName over the active applicants.
	 */
	private Set<AuthorizedBean> interesados = new TreeSet<AuthorizedBean>(
			new AuthorizedComparator());

	private AuthorizedBean autorizado;

	private AuthorizedBean subsanador;

	/**
	 * Authorized persons of the edited amendment, minus the applicant and anyone with a fechaBaja.
	 * This is the amendment's own set, trimmed in place.
	 */
	private Set<AuthorizedBean> autorizadosSinTitular;

	private AuthorizedBean interesado;

	private boolean representante;

	private String descProcedimiento;

	private String descOrganismo;

	/**
	 * Checkbox mirrors of the period's 'S'/'N' flags. inicializarChecks writes them to the period
	 * and verPeriodoSubsanacion reads them back.
	 */
	private boolean bPermiteAportacComp;

	private boolean bVerOtrasAportaciones;

	private String numExpediente;

	/**
	 * Ids of the authorized persons selected for deletion, held as text; borrarSubsanador parses
	 * each one to Long.
	 */
	private String[] checkAutorizado;

	/**
	 * Set as a side effect by both hayAportaciones overloads. In guardarPeriodo it decides whether
	 * cause, reference and procedure may still change on a period in estado 1.
	 */
	private boolean bHayAportaciones;

	/**
	 * Set to true by editarSubsanacion; otherwise only the setter changes it.
	 */
	private boolean editar;

	/**
	 * Id of an authorized person. It is the input for editarSubsanacion and the output of
	 * guardarTitular, which stores here the applicant id of the amendment it created.
	 */
	private Long idAutorizado;

	private char tipoNotificacion;

	/**
	 * When "1" (case-insensitive), validateGuardarAbrir skips the reference, cause, procedure and
	 * organism checks but still validates the dates.
	 */
	private String periodoFijo;

	/**
	 * Result names: the first is returned after a successful save or delete, the second when a
	 * duplicate reference sends the user back to the form.
	 */
	private static final String GUARDAOK = "guardaOk";

	private static final String RETRY2 = "retry2";

	private static final String MSG_ERROR = "Error: ";

	/**
	 * Accepted year range for the period dates, checked by validateIntervaloFechas.
	 */
	private static final int ANHO_INICIO = 1900;

	private static final int ANHO_FIN = 2099;

	/**
	 * Default end time. It is used when horaFechaFin is empty or shorter than five characters, and
	 * nuevoPeriodo presets it.
	 */
	private static final String FINAL_TIME = "23:59";

	/**
	 * Field error key for every end-time error raised by validateTime; it matches the horaFechaFin
	 * property.
	 */
	private static final String FINAL_TIME_TEXT = "horaFechaFin";

	/**
	 * Reusable id wrappers for service calls. setIdParametro overwrites the value before each
	 * call, so one instance serves every call of that kind in this action.
	 */
	private NumberBean idPeriodo = new NumberBean();

	private NumberBean autorizadoId = new NumberBean();

	private NumberBean idSubsanacion = new NumberBean();

	/**
	 * End time of the period as "HH:mm", kept apart from fechaFin and merged into it by getTime.
	 */
	private String horaFechaFin;

	/**
	 * Combines the day of the period's end date with the given "HH:mm" time.
	 */
	private Date getTime(final String horaFecha) {

		// The year, month and day of fechaFin are formatted as text in the default time zone and
		// parsed back, so only the day of the current end date survives and its time is replaced.
		// Because only the day is read, applying this twice gives the same result.
		final Calendar calendar = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		final String year = sdf.format(periodoSubsanacion.getFechaFin());
		sdf = new SimpleDateFormat("MM");
		final String month = sdf.format(periodoSubsanacion.getFechaFin());
		sdf = new SimpleDateFormat("dd");
		final String day = sdf.format(periodoSubsanacion.getFechaFin());

		// Fixed positions: for "17:30" hour is "17" and minute is "30". The separator at index 2
		// is not read here; validateTime checks it.
		final String hour = horaFecha.substring(0, 2);
		final String minute = horaFecha.substring(3, 5);

		// Calendar months are zero-based, so a month text of "03" becomes 2; seconds are set to 0.
		calendar.set(Integer.parseInt(year),
				Integer.parseInt(month) - 1,
				Integer.parseInt(day),
				Integer.parseInt(hour),
				Integer.parseInt(minute),
				0);
		return calendar.getTime();
	}

	/**
	 * Builds one Procedure per entry of the user's procedure map, with the id as signature and the
	 * text as denomination, but only while procedimientos is null or empty. Errors are added as
	 * action errors and then rethrown.
	 */
	public void prepare() throws SssCoreException {
		LOG.trace("BEGIN prepare");
		clearErrorsAndMessages();

		try {
			if (procedimientos == null || procedimientos.size() == 0) {

				// Every method here that needs procedure or organism data depends on the User
				// stored under "sessionUserLogin".
				final User usuario = (User) session.getAttribute("sessionUserLogin");

				listadoProcedimientos = usuario.getListadoProcedimientos();
				procedimientos = new ArrayList<Procedure>();

				final Iterator<Entry<Long, String>> iPro = listadoProcedimientos.entrySet().iterator();

				while (iPro.hasNext()) {
					final Procedure proc = new Procedure();
					final Entry<Long, String> unPro = iPro.next();
					proc.setSignature(String.valueOf(unPro.getKey()));
					proc.setDenomination(unPro.getValue());
					procedimientos.add(proc);
				}

				// procedimientos was filled from the session map before this call; from here on
				// the field holds the map returned by acortar with limit 75.
				listadoProcedimientos = ProcedimientoUtil.getInstance().acortar(listadoProcedimientos, 75);
				arrayOrganism = usuario.getArrayOrganismos();
			}
		} catch (final SssCoreException e) {
			LOG.error(e.getMessage(), e);
			addActionError(
					getText("periodoSubsanacion.err.cargaProcedimientos") + MessagesUtils.noNullWithColon(e.getMsg()));
			throw e;
		}
	}

	/**
	 * Merges the stored period into the form-bound periodoSubsanacion. Non-blank causa and
	 * referencia typed by the user are kept, while estado and the amendment set always come from
	 * the server. It also filters each amendment's authorized persons, collects the active
	 * applicants into interesados and refreshes bHayAportaciones. Called by verPeriodoSubsanacion,
	 * by cambioOrganismo, and by validate() when errors were found.
	 */
	public void prepare2() throws SssCoreException {
		try {
			// Without an id nothing is fetched, but interesados still goes through sortByDateName
			// below.
			if (periodoSubsanacionId != null) {

				idPeriodo.setIdParametro(periodoSubsanacionId);
				final FolderBean periodoSubsanacionTmp = folderManager.getFolderClient()
						.getFolderFull(idPeriodo);

				LOG.info("Recuperado periodo de subsanacion con id " + periodoSubsanacionId);

				if (periodoSubsanacionTmp != null) {
					periodoSubsanacion.setIdPeriodoSubsanacion(periodoSubsanacionId);

					if (periodoSubsanacion.getCausa() == null
							|| "".equals(periodoSubsanacion.getCausa().trim())) {
						periodoSubsanacion.setCausa(periodoSubsanacionTmp.getCausa());
					}

					if (periodoSubsanacion.getReferencia() == null
							|| "".equals(periodoSubsanacion.getReferencia().trim())) {
						periodoSubsanacion.setReferencia(periodoSubsanacionTmp.getReferencia());
					}

					periodoSubsanacion.setEstado(periodoSubsanacionTmp.getEstado());
					subsanaciones = periodoSubsanacionTmp.getSubsanaciones();
					periodoSubsanacion.setSubsanaciones(subsanaciones);

					final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					// The server end time is used only when the user sent no time; for a stored
					// end at 14:05 and an empty horaFechaFin, the field becomes "14:05".
					if (periodoSubsanacionTmp.getFechaFin() != null &&
							(horaFechaFin == null || "".equals(horaFechaFin.trim()))) {
						horaFechaFin = sdf.format(periodoSubsanacionTmp.getFechaFin());
					}

					hayAportaciones(periodoSubsanacion);

					interesados = new HashSet<AuthorizedBean>();
					final Iterator<AmendmentPeriodBean> iterator = subsanaciones.iterator();
					while (iterator.hasNext()) {
						final AmendmentPeriodBean s = iterator.next();

						// Keep only active authorized persons that are not the applicant
						final Set<AuthorizedBean> autorizadosFinal = new HashSet<AuthorizedBean>();
						final Iterator<AuthorizedBean> iAutorizados = s.getAutorizados().iterator();
						while (iAutorizados.hasNext()) {
							final AuthorizedBean a = iAutorizados.next();
							if (a.getFechaBaja() == null && a.getInteresado() != 'S') {
								autorizadosFinal.add(a);
							}
						}

						// The filtered set replaces the amendment's own set, so later readers of
						// subsanaciones see only active, non-applicant authorized persons.
						s.setAutorizados(autorizadosFinal);

						final AuthorizedBean i = s.getInteresado();
						// Amendments with a fechaBaja contribute no applicant. setSubsanacion
						// gives each kept applicant a link back to its amendment.
						if (i != null && s.getFechaBaja() == null) {
							interesados.add(i);
							i.setSubsanacion(s);

						}
					}
				}
			}
			interesados = AuthorizedComparator.sortByDateName(interesados);

			LOG.trace("END prepare");

		} catch (final SssCoreException e) {
			addActionError(getText("periodoSubsanacion.err.cargaProcedimientos"));
			throw e;
		}

	}

	@SkipValidation
	public String nuevoPeriodo() throws SssCoreException {
		LOG.trace("BEGIN nuevoPeriodo");

		setAuxMarkMenu(2);
		bPermiteAportacComp = true;
		horaFechaFin = FINAL_TIME;

		LOG.trace("END nuevoPeriodo");
		return "SUCCESS";
	}

	@SkipValidation
	public String verPeriodoSubsanacion() throws SssCoreException {

		LOG.debug("BEGIN verPeriodoSubsanacion " + periodoSubsanacionId);

		Mensaje.mostrarMensaje(getRequest());

		try {
			final User usuario = (User) session.getAttribute("sessionUserLogin");

			listadoProcedimientos = usuario.getListadoProcedimientos();
			procedimientos = new ArrayList<Procedure>();

			final Iterator<Entry<Long, String>> iPro = listadoProcedimientos.entrySet().iterator();

			while (iPro.hasNext()) {
				final Procedure proc = new Procedure();
				final Entry<Long, String> unPro = iPro.next();
				proc.setSignature(String.valueOf(unPro.getKey()));
				proc.setDenomination(unPro.getValue());
				procedimientos.add(proc);
			}

			listadoProcedimientos = ProcedimientoUtil.getInstance().acortar(listadoProcedimientos, 75);
			arrayOrganism = usuario.getArrayOrganismos();

			if (periodoSubsanacionId == null) {
				session.setAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.errorId",
						getText("periodoSubsanacionConsulta.err.ver"));

				return "listado_periodos";
			} else {
				// A period already bound from the form is kept and only merged by prepare2.
				// Otherwise the full folder is fetched here, and prepare2 fetches it a second time
				// for the merge.
				if (periodoSubsanacion == null) {

					idPeriodo.setIdParametro(periodoSubsanacionId);
					periodoSubsanacion = folderManager.getFolderClient().getFolderFull(idPeriodo);
				}
				prepare2();

				LOG.debug("Recuperado periodo de subsanacion con id " + periodoSubsanacionId);

				if (periodoSubsanacion == null) {
					LOG.error("No se ha podido recuperar ningun periodo de subsanacion");
					session.setAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.errorId",
							getText("periodoSubsanacionConsulta.err.ver"));
					return "listado_periodos";

				} else {
					hayAportaciones(periodoSubsanacion);
					// 'S' maps to true; any other character maps to false.
					bPermiteAportacComp = ('S' == periodoSubsanacion.getPermiteAportacComp());
					bVerOtrasAportaciones = ('S' == periodoSubsanacion.getVerOtrasAportaciones());

					LOG.debug("idProc: " + periodoSubsanacion.getIdProcedimiento() + ", codOrg: "
							+ periodoSubsanacion.getCodOrganismo());
					// For procedure 42 with no denomination, descProcedimiento becomes "42 - ".
					final String denominacion = (periodoSubsanacion.getDenominacion() == null ?
							""
							:
							periodoSubsanacion.getDenominacion());

					descProcedimiento = periodoSubsanacion.getIdProcedimiento() + " - " + denominacion;
					// The organism lookup has two levels, procedure id then organism code. A
					// procedure absent from arrayOrganism gives a null description instead of an
					// exception.
					final Map<String, String> organismos = arrayOrganism.get(
							periodoSubsanacion.getIdProcedimiento());
					descOrganismo = organismos == null ? null
							: organismos.get(periodoSubsanacion.getCodOrganismo());
					LOG.debug("Periodo de subsanacion recuperado");
				}
			}

		} catch (final SssCoreException e) {
			LOG.error(e.getMsg(), e);
			addActionError(getText("periodoSubsanacionConsulta.err.ver"));
			return "error";

		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		LOG.trace("END verPeriodoSubsanacion");
		return "SUCCESS";
	}

	/**
	 * Returns the "CANCEL" result without touching any state.
	 */
	public String cancel() throws SssCoreException {
		return "CANCEL";
	}

	/**
	 * Creates a new amendment with the bound autorizado as applicant through guardarTitular, then
	 * leaves a confirmation text in the session for the guardaOk result. Exceptions from
	 * guardarTitular propagate after it has added its own action error.
	 */
	public String nuevoSubsanador() throws SssCoreException {
		LOG.trace("BEGIN nuevoSubsanador");

		guardarTitular();

		session.setAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.nuevoSubsanador",
				getText("periodoSubsanacionConsulta.msg.nuevoSubsanador"));

		LOG.trace("END nuevoSubsanador");

		return GUARDAOK;
	}

	/**
	 * Builds the text for deleted applicants. It returns null when nAutBorrados is 0, uses the
	 * singular text with the first NIF when it is 1, and uses the plural text with all NIFs joined
	 * by ", " when it is more; for NIFs A, B and C the argument is "A, B, C". The count and the
	 * list grow together in borrarAutorizadoById.
	 */
	private String devolverMensajeTempInformacion(int nAutBorrados, List<String> listNifBorrados) {
		String msg = null;
		if (nAutBorrados == 1) {
			msg = MessageFormat.format(
					getText("periodoSubsanacionConsulta.msg.borrarSubsanador"), listNifBorrados.get(0));
		} else if (nAutBorrados > 1) {
			final StringBuffer cadNif = new StringBuffer();
			for (int i = 0; i < listNifBorrados.size(); i++) {
				if (i > 0) {
					cadNif.append(", ");
				}
				cadNif.append(listNifBorrados.get(i));
			}
			msg = MessageFormat.format(
					getText("periodoSubsanacionConsulta.msg.borrarSubsanadores"), cadNif.toString());
		}
		return msg;
	}

	/**
	 * Appends the not-deleted text to msgAux: the singular text for one NIF, the plural text with
	 * a ", "-joined list for several. A null msgAux becomes "" before appending. With an empty
	 * list, msgAux comes back unchanged and possibly null, and borrarSubsanador uses that to
	 * decide whether to store a message.
	 */
	private String devolverMensajeInformacion(List<String> listNifNoBorrados, String msgAux) {
		String msgTmp = null;
		String msgAux2 = msgAux;

		if (listNifNoBorrados.size() == 1) {
			msgTmp = MessageFormat.format(
					getText("periodoSubsanacionConsulta.msg.noPuedoBorrarSubsanador"),
					listNifNoBorrados.get(0));
		} else if (listNifNoBorrados.size() > 1) {
			final StringBuffer cadNif = new StringBuffer();
			for (int i = 0; i < listNifNoBorrados.size(); i++) {
				if (i > 0) {
					cadNif.append(", ");
				}
				cadNif.append(listNifNoBorrados.get(i));
			}
			msgTmp = MessageFormat.format(
					getText("periodoSubsanacionConsulta.msg.noPuedoBorrarSubsanadores"),
					cadNif.toString());
		}

		if (msgTmp != null) {
			if (msgAux == null) {
				msgAux2 = "";
			}
			msgAux2 += msgTmp;
		}
		return msgAux2;
	}

	/**
	 * Deletes the whole amendment of one authorized person and returns 1. It returns 0 when the
	 * person is not found, belongs to another period, or has a NIF in setNifAport. The NIF is
	 * added to listNifBorrados or listNifNoBorrados for the caller's messages; a service error is
	 * logged and rethrown.
	 */
	private int borrarAutorizadoById(NumberBean idAutorizadoTmp, Set<String> setNifAport, List<String> listNifNoBorrados, List<String> listNifBorrados)
			throws SssCoreException {

		int nAutBorrados = 0;
		try {
			final AuthorizedBean autorizadoTmp = authorizedManager
					.getAuthorizedClient()
					.getAuthorized(idAutorizadoTmp);

			if (autorizadoTmp != null && perteneceAlPeriodo(autorizadoTmp)) {
				// Authorized persons whose NIF already has submissions cannot be deleted
				if (setNifAport.contains(autorizadoTmp.getNif())) {
					listNifNoBorrados.add(autorizadoTmp.getNif());
				} else {
					LOG.debug("voy a borrar el autorizado " + idAutorizado + " " + autorizadoTmp);
					listNifBorrados.add(autorizadoTmp.getNif());
					// The delete call is made on the person's amendment, not on the person alone.
					amendmentPeriodManager
							.getAmendmentPeriodClient()
							.deleteAmendmentPeriod(autorizadoTmp.getSubsanacion());
					nAutBorrados++;
				}
			}
		} catch (final SssCoreException ex) {
			LOG.error("Error: " + ex.getMsg());
			throw ex;
		}

		return nAutBorrados;
	}

	/**
	 * Keeps deletions to the current period: true only when the person's amendment points to a
	 * period whose id equals periodoSubsanacionId. Any null along the way gives false.
	 */
	private boolean perteneceAlPeriodo(final AuthorizedBean autorizadoTmp) {
		final AmendmentPeriodBean sub = autorizadoTmp.getSubsanacion();
		return periodoSubsanacionId != null && sub != null && sub.getPeriodoSubsanacion() != null
				&& periodoSubsanacionId.equals(sub.getPeriodoSubsanacion().getIdPeriodoSubsanacion());
	}

	/**
	 * Collects the applicant NIFs of amendments with numeroAportaciones > 0. A null period or a
	 * null amendment set gives an empty set, and then no NIF is protected from deletion.
	 */
	private Set<String> devolverNifSubsanaciones(FolderBean periodoActual) {
		final Set<String> setNifAport = new HashSet<String>();

		if (periodoActual != null && periodoActual.getSubsanaciones() != null) {
			for (final AmendmentPeriodBean unaSub : periodoActual.getSubsanaciones()) {
				if (unaSub.getNumeroAportaciones() > 0 && unaSub.getInteresado() != null) {
					setNifAport.add(unaSub.getInteresado().getNif());
				}
			}
		}

		return setNifAport;
	}

	/**
	 * Deletes the amendments of the selected authorized persons, skipping any whose NIF belongs to
	 * an applicant with submissions, and leaves a summary under "atr_mensaje_generico". The folder
	 * is fetched once at the start, so the protected NIF set is computed before any deletion.
	 */
	public String borrarSubsanador() throws SssCoreException {
		LOG.trace("BEGIN borraSubsanador");

		idPeriodo.setIdParametro(periodoSubsanacionId);

		final FolderBean periodoActual = folderManager
				.getFolderClient()
				.getFolder(idPeriodo);

		final List<String> listNifNoBorrados = new ArrayList<String>();
		final List<String> listNifBorrados = new ArrayList<String>();
		final Set<String> setNifAport = devolverNifSubsanaciones(periodoActual);

		int nAutBorrados = 0;
		if (checkAutorizado != null && checkAutorizado.length > 0) {
			for (final String cadIdAutorizado : checkAutorizado) {
				try {
					final Long idAutorizadoTmp = new Long(cadIdAutorizado);
					NumberBean autid = new NumberBean(idAutorizadoTmp);

					// The first service error stops the loop and returns "error"; amendments
					// deleted in earlier iterations stay deleted.
					nAutBorrados += borrarAutorizadoById(autid, setNifAport, listNifNoBorrados, listNifBorrados);

				} catch (final SssCoreException e) {
					LOG.error(e.getMsg(), e);
					addActionError(getText("periodoSubsanacionConsulta.err.borrarSubsanador")
							+ MessagesUtils.noNullWithColon(e.getMsg()));
					return "error";
				}
			}

		} else {
			// With no selection, an informational message is added both to this request and to the
			// session.
			checkAutorizado = null;
			addActionMessage(getText("periodoSubsanacionConsulta.msg.borrarSubsanador.sinSubsanaciones"));

			session.setAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanador.sinSubsanaciones",
					getText("periodoSubsanacionConsulta.msg.borrarSubsanador.sinSubsanaciones"));
		}

		String msgTmp = devolverMensajeTempInformacion(nAutBorrados, listNifBorrados);
		// The deleted text comes first and the not-deleted text is appended; with one deleted and
		// one kept NIF, the session text holds both sentences back to back.
		String msg = devolverMensajeInformacion(listNifNoBorrados, msgTmp);

		if (msg != null) {
			session.setAttribute("atr_mensaje_generico", msg);
			LOG.debug("MENSAJE: " + msg);
		}


		LOG.trace("END borraSubsanador");

		return GUARDAOK;
	}

	/**
	 * Saves the period with estado set to 1 by abrirPeriodo, then stores a confirmation text in
	 * the session.
	 */
	public String abrir() throws SssCoreException {
		LOG.trace("BEGIN abrir");
		try {
			guardarPeriodo(true);

		} catch (final SssCoreException e) {
			LOG.error(MSG_ERROR + e.getMsg());

			// A duplicate reference is recognized by the GENERIC_CORE_ERROR code together with a
			// Hibernate ConstraintViolationException named in the extra info. The form then gets a
			// specific message, and estado goes back to 0 on the form bean because abrirPeriodo
			// had set it to 1. The maps are reloaded straight from the session so RETRY2 can
			// redisplay the form.
			if (e.getCode().compareToIgnoreCase("GENERIC_CORE_ERROR") == 0
					&& e.getExtraInfo().toUpperCase().contains(
							"ORG.HIBERNATE.EXCEPTION.CONSTRAINTVIOLATIONEXCEPTION")) {
				clearErrorsAndMessages();
				addActionError(MessageFormat.format(
						getText("periodoSubsanacionConsulta.err.abrir.referenciaDuplicada"),
						periodoSubsanacion.getReferencia()));
				periodoSubsanacion.setEstado((byte) 0);

				final User usuario = (User) session.getAttribute("sessionUserLogin");
				arrayOrganism = usuario.getArrayOrganismos();
				listadoProcedimientos = usuario.getListadoProcedimientos();
				return RETRY2;
			}
			LOG.error(e.getMessage(), e);
			addActionError(MessagesUtils.noNull(e.getMsg()));
			return "error";

		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			clearErrorsAndMessages();
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		LOG.trace("END abrir");
		session.setAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.abrir",
				getText("periodoSubsanacionConsulta.msg.abrir"));

		return GUARDAOK;
	}

	/**
	 * Same flow as abrir but with the form's estado untouched. The duplicate-reference branch
	 * below mirrors abrir, including the reset of estado to 0 on the form bean.
	 */
	public String guardar() throws SssCoreException {
		LOG.debug("BEGIN guardar " + periodoSubsanacionId);
		try {
			guardarPeriodo(false);

		} catch (final SssCoreException e) {
			LOG.info("------->" + e.getCode() + e.getExtraInfo());
			if (e.getCode().compareToIgnoreCase("GENERIC_CORE_ERROR") == 0
					&& e.getExtraInfo().toUpperCase().contains(
							"ORG.HIBERNATE.EXCEPTION.CONSTRAINTVIOLATIONEXCEPTION")) {
				clearErrorsAndMessages();
				addActionError(MessageFormat.format(
						getText("periodoSubsanacionConsulta.err.abrir.referenciaDuplicada"),
						periodoSubsanacion.getReferencia()));
				periodoSubsanacion.setEstado((byte) 0);

				final User usuario = (User) session.getAttribute("sessionUserLogin");
				arrayOrganism = usuario.getArrayOrganismos();
				listadoProcedimientos = usuario.getListadoProcedimientos();
				return RETRY2;
			}
			LOG.error(e.getMessage(), e);
			addActionError(MessagesUtils.noNull(e.getMsg()));
			return "error";

		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			clearErrorsAndMessages();
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		LOG.trace("END guardar");
		session.setAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.guardar",
				getText("periodoSubsanacionConsulta.msg.guardar"));

		return GUARDAOK;
	}

	/**
	 * Sets estado to 1 only when abrir is true. guardarPeriodo chooses its update path from the
	 * stored period's estado, not from this one.
	 */
	private void abrirPeriodo(final boolean abrir) throws SssCoreException {
		if (abrir) {
			periodoSubsanacion.setEstado((byte) 1);
		}
	}

	/**
	 * For a period not created yet, builds its first amendment from the form: the same start date,
	 * the end date combined with horaFechaFin, the typed expediente number, and the bound
	 * autorizado as applicant. The amendment is added to periodoSubsanacion's set, so createFolder
	 * sends both together. For an existing period in estado 0, it only copies the id onto the
	 * bean.
	 */
	private void crearNuevoPeriodo() throws SssCoreException {
		if (periodoSubsanacionId == null) {
			periodoSubsanacion.setFechaModificacion(new Date());

			AmendmentPeriodBean nuevaSubsanacionTemp = new AmendmentPeriodBean();
			nuevaSubsanacionTemp.setPeriodoSubsanacion(periodoSubsanacion);
			nuevaSubsanacionTemp.setFechaInicio(periodoSubsanacion.getFechaInicio());

			if (periodoSubsanacion.getFechaFin() != null) {
				// End-time rule shared with guardarPeriodo, guardarTitular and validateFechas. A
				// text longer than four characters is applied only if validateTime accepts it;
				// otherwise fechaFin stays as is and a field error is recorded. An empty or
				// shorter text falls back to 23:59, so "9:30" ends as 23:59 with no error, while
				// "09:30" gives 09:30.
				if (!"".equals(horaFechaFin) &&
						horaFechaFin.length() > 4) {
					if (validateTime(horaFechaFin) && periodoSubsanacion.getFechaFin() != null) {
						periodoSubsanacion.setFechaFin(getTime(horaFechaFin));
					}

				} else if (periodoSubsanacion.getFechaFin() != null){
					periodoSubsanacion.setFechaFin(getTime(FINAL_TIME));
				}
			}

			nuevaSubsanacionTemp.setFechaFin(periodoSubsanacion.getFechaFin());
			nuevaSubsanacionTemp.setNumExpediente(getNumExpediente());
			nuevaSubsanacionTemp.setTipoNotificacion(' ');

			// Only an empty name skips the applicant; a null name passes this test because
			// "".equals(null) is false.
			if (autorizado != null
					&& !"".equals(autorizado.getNombre())) {
				if (autorizado.getNif() != null && autorizado.getNif().trim().length() > 0) {
					// NIFs are stored in upper case; a blank NIF is left untouched.
					autorizado.setNif(autorizado.getNif().toUpperCase());
				}
				autorizado.setSubsanacion(nuevaSubsanacionTemp);
				// The applicant is flagged interesado 'S' and notificado 'N' and is also added to
				// the amendment's authorized set; prepare2 and editarSubsanacion later filter 'S'
				// entries out of that set.
				autorizado.setInteresado('S');
				autorizado.setNotificado('N');
				nuevaSubsanacionTemp.setInteresado(autorizado);
				nuevaSubsanacionTemp.getAutorizados().add(autorizado);
			}

			periodoSubsanacion.getSubsanaciones().add(nuevaSubsanacionTemp);

		} else if (periodoSubsanacion.getEstado() == 0) {
			periodoSubsanacion.setIdPeriodoSubsanacion(periodoSubsanacionId);
		}
	}

	/**
	 * Copies the chosen procedure's denomination and version from the user's session maps onto the
	 * period. When the stored text contains a hyphen, only the part after the first hyphen is
	 * kept: "123 - Permits" becomes "Permits" and "A-B-C" becomes "B". A procedure missing from
	 * the map gives a null denomination.
	 */
	private void recuperarDatosProcedimiento() {

		if (periodoSubsanacion.getIdProcedimiento() != null) {
			final User usuario = (User) session.getAttribute("sessionUserLogin");

			String denominacion = (String) usuario.getListadoProcedimientos()
					.get(periodoSubsanacion.getIdProcedimiento());

			if (denominacion != null && denominacion.contains("-")) {
				final String vdenominacion[] = ((String) usuario.getListadoProcedimientos()
						.get(periodoSubsanacion.getIdProcedimiento())).split("-");
				denominacion = vdenominacion[1].trim();
			}

			periodoSubsanacion.setDenominacion(denominacion);

			periodoSubsanacion.setVersion((String) usuario.getListadoVersiones()
					.get(periodoSubsanacion.getIdProcedimiento()));
		}
	}

	/**
	 * Turns a procedure id of -1 and an organism code of "-1" into null before
	 * recuperarDatosProcedimiento looks the procedure up and before the period is sent.
	 */
	private void ponerNullProcOrg() throws SssCoreException {

		if (periodoSubsanacion.getIdProcedimiento() != null
				&& periodoSubsanacion.getIdProcedimiento().longValue() == -1) {
			periodoSubsanacion.setIdProcedimiento(null);
		}

		if (periodoSubsanacion.getCodOrganismo() != null
				&& periodoSubsanacion.getCodOrganismo().equals("-1")) {
			periodoSubsanacion.setCodOrganismo(null);
		}
	}

	/**
	 * Writes the checkbox values as 'S'/'N' flags. When
	 * CoreConfig.isMostrarPermiteVariasAportaciones() is false, the flags are fixed to 'S' and 'N'
	 * whatever the form says. verOtrasAportaciones follows the form only if
	 * isMostrarVerOtrasAportaciones() is also true.
	 */
	private void inicializarChecks() throws SssCoreException {

		if (CoreConfig.isMostrarPermiteVariasAportaciones()) {
			periodoSubsanacion.setPermiteAportacComp(bPermiteAportacComp ? 'S' : 'N');

			if (CoreConfig.isMostrarVerOtrasAportaciones()) {
				periodoSubsanacion.setVerOtrasAportaciones(bVerOtrasAportaciones ? 'S' : 'N');
			} else {
				periodoSubsanacion.setVerOtrasAportaciones('N');
			}

		} else {
			periodoSubsanacion.setPermiteAportacComp('S');
			periodoSubsanacion.setVerOtrasAportaciones('N');
		}
	}

	/**
	 * Core save for abrir and guardar, and the order matters. Flags and -1 values are normalized,
	 * estado may be set, a first amendment is attached to new periods, and only then is procedure
	 * data looked up, once -1 has become null. New periods are created and their id kept in
	 * periodoSubsanacionId; existing ones are reloaded and updated according to the stored estado.
	 */
	private void guardarPeriodo(final boolean abrir) throws SssCoreException {

		try {

			inicializarChecks();

			ponerNullProcOrg();

			abrirPeriodo(abrir);

			crearNuevoPeriodo();

		} catch (final SssCoreException e) {
			LOG.error("Error: " + e.getMsg());
			throw e;
		}

		recuperarDatosProcedimiento();

		if (periodoSubsanacionId == null) {
			periodoSubsanacion.setFechaModificacion(new Date());
			try {
				periodoSubsanacionId = folderManager.getFolderClient().createFolder(periodoSubsanacion)
						.getIdPeriodoSubsanacion();

			} catch (final SssCoreException e) {
				LOG.error("Error: " + e.getMsg());
				addActionError(getText("periodoSubsanacionConsulta.err.abrir.crearPeriodoSubsanacion"));
				throw e;

			} catch (final Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				throw f;
			}
		} else {
			idPeriodo.setIdParametro(periodoSubsanacionId);

			// The stored copy, not the form bean, decides the update path and the submission
			// check.
			final FolderBean periodoExistente = folderManager.getFolderClient().getFolder(idPeriodo);

			periodoSubsanacion.setIdPeriodoSubsanacion(periodoExistente.getIdPeriodoSubsanacion());

			hayAportaciones(periodoExistente);
			// The modification date is refreshed only when the form sent no start date; otherwise
			// the stored date is carried over.
			if (periodoSubsanacion.getFechaInicio() == null) {
				periodoSubsanacion.setFechaModificacion(new Date());

				periodoExistente.setFechaModificacion(periodoSubsanacion.getFechaModificacion());
			} else {
				periodoSubsanacion.setFechaModificacion(periodoExistente.getFechaModificacion());
			}

			if (periodoSubsanacion.getFechaFin() != null) {
				if (!"".equals(horaFechaFin) &&
						horaFechaFin.length() > 4) {
					if (validateTime(horaFechaFin) && periodoSubsanacion.getFechaFin() != null) {
						periodoSubsanacion.setFechaFin(getTime(horaFechaFin));
					}

				} else if (periodoSubsanacion.getFechaFin() != null){
					periodoSubsanacion.setFechaFin(getTime(FINAL_TIME));
				}
			}

			// In estado 0, the whole form bean is sent and replaces the stored values.
			if (periodoExistente.getEstado() == 0) {
				try {
					folderManager.getFolderClient().updateFolder(periodoSubsanacion);
				} catch (final SssCoreException e) {
					addActionError(getText("periodoSubsanacionConsulta.err.abrir.updatePeriodoSubsanacion"));
					throw e;
				} catch (final Fault f) {
					LOG.error("Error al conectar con el CORE.", f);
					addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
					throw f;
				}
			} else if (periodoExistente.getEstado() == 1) {
				try {

					// Cause, reference and procedure can only change while there are no submissions
					if (!bHayAportaciones) {
						periodoExistente.setCausa(periodoSubsanacion.getCausa());
						periodoExistente.setReferencia(periodoSubsanacion.getReferencia());
						periodoExistente.setIdProcedimiento(periodoSubsanacion.getIdProcedimiento());
					}

					periodoExistente.setFechaInicio(periodoSubsanacion.getFechaInicio());
					periodoExistente.setFechaFin(periodoSubsanacion.getFechaFin());
					periodoExistente.setPermiteAportacComp(periodoSubsanacion.getPermiteAportacComp());
					periodoExistente.setVerOtrasAportaciones(periodoSubsanacion.getVerOtrasAportaciones());
					periodoExistente.setCodOrganismo(periodoSubsanacion.getCodOrganismo());
					periodoExistente.setDenominacion(periodoSubsanacion.getDenominacion());
					periodoExistente.setVersion(periodoSubsanacion.getVersion());

					folderManager.getFolderClient().updateFolder(periodoExistente);
				} catch (final SssCoreException e) {
					addActionError(getText("periodoSubsanacionConsulta.err.abrir.updatePeriodoSubsanacion"));
					throw e;
				} catch (final Fault f) {
					LOG.error("Error al conectar con el CORE.", f);
					addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
					throw f;
				}
			}
		}
	}

	@SkipValidation
	public String editarSubsanacion() throws SssCoreException {
		try {
			autorizadoId.setIdParametro(idAutorizado);
			nuevaSubsanacion = (authorizedManager.getAuthorizedClient()
					.getAuthorized(autorizadoId)).getSubsanacion();
		} catch (final SssCoreException e) {
			addActionError(getText("periodoSubsanacionConsulta.err.adicionales.getSubsanacion")
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return "error";
		}

		idSubsanacion.setIdParametro(nuevaSubsanacion.getIdSubsanacion());

		autorizado = (authorizedManager.getAuthorizedClient()
				.getApplicant(idSubsanacion));

		numExpediente = nuevaSubsanacion.getNumExpediente();

		periodoSubsanacion = nuevaSubsanacion.getPeriodoSubsanacion();
		periodoSubsanacionId = periodoSubsanacion.getIdPeriodoSubsanacion();
		subsanacionId = nuevaSubsanacion.getIdSubsanacion();
		tipoNotificacion = nuevaSubsanacion.getTipoNotificacion();
		hayAportaciones(nuevaSubsanacion);
		autorizadosSinTitular = nuevaSubsanacion.getAutorizados();

		// Iterator.remove trims nuevaSubsanacion's own set in place, because autorizadosSinTitular
		// is the same object.
		final Iterator<AuthorizedBean> it = autorizadosSinTitular.iterator();
		while (it.hasNext()) {
			final AuthorizedBean aut = it.next();

			if (aut.getInteresado() == 'S' || aut.getFechaBaja() != null) {
				it.remove();
			}
		}

		editar = true;

		return "nueva_subsanacion";
	}

	/**
	 * Sets and returns bHayAportaciones: true as soon as one amendment reports numeroAportaciones
	 * > 0, and false for a null period or a null amendment set. The parameter shadows the field of
	 * the same name.
	 */
	private boolean hayAportaciones(final FolderBean periodoSubsanacion) {

		bHayAportaciones = false;
		if (periodoSubsanacion != null && periodoSubsanacion.getSubsanaciones() != null) {

			for (final AmendmentPeriodBean sub : periodoSubsanacion.getSubsanaciones()) {
				if (sub.getNumeroAportaciones() > 0) {
					bHayAportaciones = true;
					break;
				}
			}
		}
		return bHayAportaciones;
	}

	/**
	 * Amendment-level variant: true when any authorized person has a non-empty aportaciones set,
	 * stopping at the first match.
	 */
	private boolean hayAportaciones(AmendmentPeriodBean subsanacion) {

		bHayAportaciones = false;
		if (subsanacion != null && subsanacion.getAutorizados() != null) {

			final Iterator<AuthorizedBean> iAutorizados = subsanacion.getAutorizados().iterator();
			while (iAutorizados.hasNext()) {
				final AuthorizedBean a = iAutorizados.next();
				if (!a.getAportaciones().isEmpty()) {
					bHayAportaciones = true;
					break;
				}
			}
		}
		return bHayAportaciones;
	}

	/**
	 * Creates an amendment with the bound applicant, like nuevoSubsanador, but returns
	 * "nueva_subsanacion" with idAutorizado holding the new applicant's id and stores no session
	 * message.
	 */
	public String adicionales() throws SssCoreException {
		guardarTitular();
		return "nueva_subsanacion";
	}

	/**
	 * Creates a new amendment in the current period with the bound autorizado as applicant. The
	 * period is first reloaded from the server, replacing the form-bound bean. Its end date is
	 * combined with horaFechaFin only in memory and copied to the amendment; the folder itself is
	 * not saved here. After creation, idAutorizado receives the id of the first authorized person
	 * flagged 'S' in the returned amendment.
	 */
	private void guardarTitular() throws SssCoreException {
		try {
			idPeriodo.setIdParametro(periodoSubsanacionId);
			periodoSubsanacion = folderManager.getFolderClient().getFolder(idPeriodo);
			LOG.debug("Guardando titular " + periodoSubsanacion.getIdPeriodoSubsanacion());
		} catch (final SssCoreException e) {
			addActionError(getText("periodoSubsanacionConsulta.err.nuevoSubsanador.periodo"));
			throw e;
		} catch (final Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			clearErrorsAndMessages();
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			throw f;
		}

		AmendmentPeriodBean nuevaSubsanacionTemp = new AmendmentPeriodBean();
		nuevaSubsanacionTemp.setPeriodoSubsanacion(periodoSubsanacion);
		nuevaSubsanacionTemp.setFechaInicio(periodoSubsanacion.getFechaInicio());

		if (periodoSubsanacion.getFechaFin() != null) {
			if (!"".equals(horaFechaFin) && horaFechaFin.length() > 4) {
				if (validateTime(horaFechaFin) && periodoSubsanacion.getFechaFin() != null) {
					periodoSubsanacion.setFechaFin(getTime(horaFechaFin));
				}

			} else if (periodoSubsanacion.getFechaFin() != null){
				periodoSubsanacion.setFechaFin(getTime(FINAL_TIME));
			}
		}

		nuevaSubsanacionTemp.setFechaFin(periodoSubsanacion.getFechaFin());
		nuevaSubsanacionTemp.setNumExpediente(getNumExpediente());

		if (autorizado.getNif() != null && autorizado.getNif().trim().length() > 0) {
			autorizado.setNif(autorizado.getNif().toUpperCase());
		}
		autorizado.setSubsanacion(nuevaSubsanacionTemp);
		autorizado.setInteresado('S');
		autorizado.setNotificado('N');

		nuevaSubsanacionTemp.setInteresado(autorizado);

		// A failure while adding to the authorized set is wrapped in a new SssCoreException after
		// the action error has been added.
		try {
			nuevaSubsanacionTemp.getAutorizados().add(autorizado);
		} catch (final Exception e) {
			addActionError(getText("periodoSubsanacionConsulta.err.nuevoSubsanador.crearInteresado"));
			throw new SssCoreException("30", e);
		}

		try {
			nuevaSubsanacionTemp.setTipoNotificacion(' ');
			final AmendmentPeriodBean subsanacionCreada = amendmentPeriodManager
					.getAmendmentPeriodClient()
					.createAmendmentPeriod(nuevaSubsanacionTemp);

			// Remember the id of the applicant of the created amendment
			if (subsanacionCreada.getAutorizados() != null) {
				for (final Object autorizados : subsanacionCreada.getAutorizados()) {
					final AuthorizedBean autorizadoTmp = (AuthorizedBean) autorizados;
					if (autorizadoTmp != null && autorizadoTmp.getInteresado() == 'S') {
						idAutorizado = autorizadoTmp.getIdAutorizado();
						break;
					}
				}
			}
		} catch (final SssCoreException e) {
			addActionError(getText("periodoSubsanacionConsulta.err.nuevoSubsanador.crearSubsanacion"));
			throw e;
		}
	}

	/**
	 * Routes to the "nueva_subsanacion" view without loading any data.
	 */
	public String anadirNuevo() throws SssCoreException {
		return "nueva_subsanacion";
	}

	@SkipValidation
	public String cambioOrganismo() throws SssCoreException {
		prepare2();
		return "SUCCESS";
	}

	/**
	 * Adds a field error when the start year is below anhoInicio or the end year is above anhoFin.
	 * With 1900 and 2099, a start in 1899 or an end in 2100 fails, while the bounds themselves
	 * pass; null dates are skipped.
	 */
	private void validateIntervaloFechas(final int anhoInicio, final int anhoFin) {
		final Calendar calendario = GregorianCalendar.getInstance();

		if (periodoSubsanacion.getFechaInicio() != null) {
			calendario.setTime(periodoSubsanacion.getFechaInicio());

			if (calendario.get(Calendar.YEAR) < anhoInicio) {
				addFieldError("periodoSubsanacion.fechaInicio",
						getText("periodoSubsanacionList.err.fechaInicio"));
			}
		}

		if (periodoSubsanacion.getFechaFin() != null) {
			calendario.setTime(periodoSubsanacion.getFechaFin());

			if (calendario.get(Calendar.YEAR) > anhoFin) {
				addFieldError("periodoSubsanacion.fechaFin",
						getText("periodoSubsanacionList.err.fechaFin"));
			}
		}
	}

	/**
	 * Date checks run in this order: raw text for dates that failed to bind, end before start, the
	 * end-time merge, the year range, and finally an end in the past. Because the time is merged
	 * before the last check, an end day of today with the default 23:59 is not rejected during
	 * that day.
	 */
	private void validateFechas() {

		if (periodoSubsanacion.getFechaInicio() == null) {
			// When binding left fechaInicio null, the raw request parameter goes to
			// ProcedimientoUtil.formatear with true, and below the end date goes with false, each
			// together with this action.
			final String cadFecIni = getRequest().getParameter("periodoSubsanacion.fechaInicio");

			ProcedimientoUtil.getInstance().formatear(cadFecIni, true, this);
		}

		if (periodoSubsanacion.getFechaFin() == null) {
			final String cadFecFin = getRequest().getParameter("periodoSubsanacion.fechaFin");

			ProcedimientoUtil.getInstance().formatear(cadFecFin, false, this);
		}

		if (periodoSubsanacion.getFechaFin() != null
				&& periodoSubsanacion.getFechaInicio() != null
				&& periodoSubsanacion.getFechaFin().before(periodoSubsanacion.getFechaInicio())) {

			// The error is attached to the start-date field even though both dates are compared.
			addFieldError("periodoSubsanacion.fechaInicio",
					getText("periodoSubsanacionList.err.fecha"));
		}

		if (!"".equals(horaFechaFin) &&
				horaFechaFin.length() > 4) {
			if (validateTime(horaFechaFin) && periodoSubsanacion.getFechaFin() != null) {
				periodoSubsanacion.setFechaFin(getTime(horaFechaFin));
			}

		} else if (periodoSubsanacion.getFechaFin() != null){
			periodoSubsanacion.setFechaFin(getTime(FINAL_TIME));
		}

		validateIntervaloFechas(ANHO_INICIO, ANHO_FIN);

		if (periodoSubsanacion.getFechaFin() != null
				&& periodoSubsanacion.getFechaFin().before(new Date())) {
			addFieldError("periodoSubsanacion.fechaFin",
					getText("periodoSubsanacionList.err.fechaFinPrematura"));
		}
	}

	/**
	 * Checks an "HH:mm" text, adding field errors under horaFechaFin and returning false on any
	 * failure. "7:30" is too short; "ab:cd" fails parsing; "07.30" parses to 7 and 30 but fails
	 * the colon test; "24:00" and "12:60" fail the range tests. One text can produce several
	 * errors.
	 */
	private boolean validateTime(String hourMinute) {

		int hour = 0;
		int minute = 0;
		boolean checkout = true;

		if (hourMinute.length() < 5) {
			addFieldError(FINAL_TIME_TEXT,
					getText("periodoSubsanacionList.err.hora"));
			checkout = false;
		} else {
			try {
				hour = Integer.parseInt(hourMinute.substring(0, 2));
				minute = Integer.parseInt(hourMinute.substring(3, 5));
			} catch (final NumberFormatException e) {
				addFieldError(FINAL_TIME_TEXT,
						getText("periodoSubsanacionList.err.hora"));
				checkout = false;
			}

			// After a parse failure the colon test is skipped, so only one format error is
			// reported; hour and minute keep 0, or the part already parsed, for the range tests.
			if (!getFieldErrors().containsKey(FINAL_TIME_TEXT)) {
				if (!(":".equals(hourMinute.substring(2, 3)))) {
					addFieldError(FINAL_TIME_TEXT,
							getText("periodoSubsanacionList.err.hora"));
					checkout = false;
				}
			}

			if (hour > 23 || hour < 0) {
				addFieldError(FINAL_TIME_TEXT,
						getText("periodoSubsanacionList.err.hora.incorrecta"));
				checkout = false;
			}

			if (minute > 59 || minute < 0) {
				addFieldError(FINAL_TIME_TEXT,
						getText("periodoSubsanacionList.err.minutos.incorrecta"));
				checkout = false;
			}
		}

		return checkout;
	}

	/**
	 * Runs only when the request carries the guardar or abrir submit parameter. Unless periodoFijo
	 * is "1", reference and cause must be non-blank, the procedure must be one of the user's
	 * session procedures, and the organism code must be non-null. The date checks always run.
	 */
	private void validateGuardarAbrir() {
		if (getRequest().getParameter("action:periodoSubsanacionAction_guardar") != null
				|| getRequest().getParameter("action:periodoSubsanacionAction_abrir") != null) {

			if (!"1".equalsIgnoreCase(getPeriodoFijo())) {

				if (periodoSubsanacion.getReferencia() == null
						|| periodoSubsanacion.getReferencia().trim().length() == 0) {
					addFieldError("periodoSubsanacion.referencia",
							getText("validation.referencia.obligatorio"));
				}

				if (periodoSubsanacion.getCausa() == null
						|| periodoSubsanacion.getCausa().trim().length() == 0) {
					addFieldError("periodoSubsanacion.causa",
							getText("validation.causa.obligatorio"));
				}

				boolean bPeriodo = false;
				if (periodoSubsanacion.getIdProcedimiento() != null) {

					final User usuario = (User) session.getAttribute("sessionUserLogin");
					final Map<Long, String> lstTmp = usuario.getListadoProcedimientos();
					bPeriodo = lstTmp.containsKey(periodoSubsanacion.getIdProcedimiento());
				}

				if (!bPeriodo) {
					addFieldError("periodoSubsanacion.idProcedimiento",
							getText("validation.idProcedimiento.obligatorio"));
				}

				boolean bAux = false;
				if (periodoSubsanacion.getCodOrganismo() == null) {
					bAux = true;
				}

				if (bAux) {
					addFieldError("codOrganismo.obligatorio", getText("validation.codOrganismo.obligatorio"));
				}
			}

			validateFechas();
		}
	}

	/**
	 * True for null or whitespace-only text.
	 */
	private boolean esStringVacia(String cadena) {

		return cadena == null || cadena.trim().length() == 0;
	}

	/**
	 * Validates the applicant and the expediente number. Limits are a NIF of up to 9 characters,
	 * names of up to 45 and an expediente of up to 200; apellido2 is optional. Overlong values are
	 * reported under keys ending in ".exdedido" rather than under the field path.
	 */
	private void validateAutorizado() {

		if (esStringVacia(autorizado.getNif())) {
			addFieldError("autorizado.nif", getText("interesado.nif.obligatorio"));

		} else if (autorizado.getNif().length() > 9) {
			addFieldError("autorizado.nif.exdedido", getText("interesado.nif.excedido"));

		}
		// The NIF is left-padded with zeros up to 9 characters before validating it
		else if (!CifNif.isValidCIFNIF(String.format("%1$9s", autorizado.getNif()).replaceAll(" ", "0"))) {

			// For "1234567X", the text checked is "01234567X"; any space inside the NIF is also
			// turned into a zero before the check.
			addFieldError("autorizado.nif", getText("interesado.nif.invalido"));
		}

		if (esStringVacia(autorizado.getNombre())) {
			addFieldError("autorizado.nombre", getText("interesado.nombre.obligatorio"));

		} else if (autorizado.getNombre().length() > 45) {
			addFieldError("autorizado.nombre.exdedido", getText("interesado.nombre.excedido"));
		}

		if (esStringVacia(autorizado.getApellido1())) {
			addFieldError("autorizado.apellido1", getText("interesado.apellido1.obligatorio"));

		} else if (autorizado.getApellido1().length() > 45) {
			addFieldError("autorizado.apellido1.exdedido", getText("interesado.apellido1.excedido"));
		}

		if (autorizado.getApellido2() != null && autorizado.getApellido2().length() > 45) {
			addFieldError("autorizado.apellido2.exdedido", getText("interesado.apellido2.excedido"));
		}

		if (esStringVacia(numExpediente)) {
			addFieldError("numExpediente", getText("validation.numExpediente.obligatorio"));

		} else if (numExpediente.length() > 200) {
			addFieldError("autorizado.num_exp.exdedido", getText("interesado.num_exp.excedido"));
		}
	}

	/**
	 * The applicant is required when the period has no id yet, because crearNuevoPeriodo will
	 * attach it, or when the nuevoSubsanador or adicionales button was pressed.
	 */
	private void validateNuevoAnyadir() {
		if (periodoSubsanacionId == null
				|| getRequest().getParameter("action:periodoSubsanacionAction_nuevoSubsanador") != null
				|| getRequest().getParameter("action:periodoSubsanacionAction_adicionales") != null) {

			validateAutorizado();
		}
	}

	public void validate() {
		clearFieldErrors();

		validateGuardarAbrir();

		validateNuevoAnyadir();
		if (getRequest().getParameter("action:periodoSubsanacionAction_borrarSubsanador") != null) {

			// A lone "false" value counts as no selection.
			if (checkAutorizado != null && checkAutorizado.length == 1
					&& ("false").equalsIgnoreCase(checkAutorizado[0])) {
				checkAutorizado = null;
			}

			if (checkAutorizado == null || checkAutorizado.length == 0) {
				// A null field name means the error is not tied to any form field.
				addFieldError(null, getText("nuevaSubsanacion.err.eliminarTitular.sinTitular"));
			}
		}

		// With errors present, prepare2 reloads stored data so the redisplayed form is complete.
		// CXF faults are rethrown; any other exception is only logged with its stack trace.
		if (getFieldErrors().size() > 0) {
			try {
				prepare2();
			} catch (final Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				clearErrorsAndMessages();
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				throw f;
			} catch (final Exception e) {

				LOG.error("Error: " + e.getMessage());
				LOG.error("Causa: " + e.getCause());

				final Writer trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				LOG.error("StackTrace: " + trace.toString());
			}
		}
	}

	public Long getSubsanacionId() {
		return subsanacionId;
	}

	public void setSubsanacionId(final Long subsanacionId) {
		this.subsanacionId = subsanacionId;
	}

	public void setPeriodoSubsanacion(final FolderBean periodoSubsanacion) {
		this.periodoSubsanacion = periodoSubsanacion;
	}

	public FolderBean getPeriodoSubsanacion() {
		return periodoSubsanacion;
	}

	public Long getPeriodoSubsanacionId() {
		return periodoSubsanacionId;
	}

	public void setPeriodoSubsanacionId(final Long periodoSubsanacionId) {
		this.periodoSubsanacionId = periodoSubsanacionId;
	}

	public AmendmentPeriodBean getSubsanacion() {
		return subsanacion;
	}

	public void setSubsanacion(final AmendmentPeriodBean subsanacion) {
		this.subsanacion = subsanacion;
	}

	public Set<SubmissionBean> getAportaciones() {
		return aportaciones;
	}

	public void setAportaciones(final Set<SubmissionBean> aportaciones) {
		this.aportaciones = aportaciones;
	}

	public Set<AuthorizedBean> getInteresados() {
		return interesados;
	}

	public void setInteresados(final Set<AuthorizedBean> interesados) {
		this.interesados = interesados;
	}

	public Set<AmendmentPeriodBean> getSubsanaciones() {
		return subsanaciones;
	}

	public void setSubsanaciones(final Set<AmendmentPeriodBean> subsanaciones) {
		this.subsanaciones = subsanaciones;
	}

	public Map<Long, String> getListadoProcedimientos() {
		return listadoProcedimientos;
	}

	public void setListadoProcedimientos(final Map<Long, String> listadoProcedimientos) {
		this.listadoProcedimientos = listadoProcedimientos;
	}

	public AuthorizedBean getAutorizado() {
		return autorizado;
	}

	public void setAutorizado(final AuthorizedBean autorizado) {
		this.autorizado = autorizado;
	}

	public AmendmentPeriodBean getNuevaSubsanacion() {
		return nuevaSubsanacion;
	}

	public void setNuevaSubsanacion(final AmendmentPeriodBean nuevaSubsanacion) {
		this.nuevaSubsanacion = nuevaSubsanacion;
	}

	public String[] getCheckAutorizado() {
		return checkAutorizado;
	}

	/**
	 * Copies the array, so later changes to the caller's array do not reach this field; a null
	 * argument leaves the previous selection in place.
	 */
	public void setCheckAutorizado(final String[] checkAutorizado) {
		if (checkAutorizado != null) {
			this.checkAutorizado = new String[checkAutorizado.length];
			for (int i = 0; i < checkAutorizado.length; i++) {
				this.checkAutorizado[i] = checkAutorizado[i];
			}
		}
	}

	public AuthorizedBean getSubsanador() {
		return subsanador;
	}

	public void setSubsanador(final AuthorizedBean subsanador) {
		this.subsanador = subsanador;
	}

	public AuthorizedBean getInteresado() {
		return interesado;
	}

	public void setInteresado(final AuthorizedBean interesado) {
		this.interesado = interesado;
	}

	public boolean isRepresentante() {
		return representante;
	}

	public void setRepresentante(final boolean representante) {
		this.representante = representante;
	}

	public String getDescProcedimiento() {
		return descProcedimiento;
	}

	public void setDescProcedimiento(final String descProcedimiento) {
		this.descProcedimiento = descProcedimiento;
	}

	public boolean getBPermiteAportacComp() {
		return bPermiteAportacComp;
	}

	public void setBPermiteAportacComp(final boolean bPermiteAportacComp) {
		this.bPermiteAportacComp = bPermiteAportacComp;
	}

	public boolean getBVerOtrasAportaciones() {
		return bVerOtrasAportaciones;
	}

	public void setBVerOtrasAportaciones(final boolean bVerOtrasAportaciones) {
		this.bVerOtrasAportaciones = bVerOtrasAportaciones;
	}

	public String getNumExpediente() {
		return numExpediente;
	}

	public void setNumExpediente(final String numExpediente) {
		this.numExpediente = numExpediente;
	}

	public boolean getBHayAportaciones() {
		return bHayAportaciones;
	}

	public void setBHayAportaciones(final boolean bHayAportaciones) {
		this.bHayAportaciones = bHayAportaciones;
	}

	public Map<Long, Map<String, String>> getArrayOrganism() {
		return arrayOrganism;
	}

	public void setArrayOrganism(final Map<Long, Map<String, String>> arrayOrganism) {
		this.arrayOrganism = arrayOrganism;
	}

	public String getDescOrganismo() {
		return descOrganismo;
	}

	public void setDescOrganismo(final String descOrganismo) {
		this.descOrganismo = descOrganismo;
	}

	public List<Procedure> getProcedimientos() {
		return procedimientos;
	}

	public void setProcedimientos(final List<Procedure> procedimientos) {
		this.procedimientos = procedimientos;
	}

	/**
	 * These accessors and getBPermiteAportacComp/setBPermiteAportacComp read and write the same
	 * field; the same holds for bVerOtrasAportaciones and bHayAportaciones.
	 */
	public boolean isbPermiteAportacComp() {
		return bPermiteAportacComp;
	}

	public void setbPermiteAportacComp(final boolean bPermiteAportacComp) {
		this.bPermiteAportacComp = bPermiteAportacComp;
	}

	public boolean isbVerOtrasAportaciones() {
		return bVerOtrasAportaciones;
	}

	public void setbVerOtrasAportaciones(final boolean bVerOtrasAportaciones) {
		this.bVerOtrasAportaciones = bVerOtrasAportaciones;
	}

	public boolean isbHayAportaciones() {
		return bHayAportaciones;
	}

	public void setbHayAportaciones(final boolean bHayAportaciones) {
		this.bHayAportaciones = bHayAportaciones;
	}

	public boolean getEditar() {
		return editar;
	}

	public void setEditar(final boolean editar) {
		this.editar = editar;
	}

	public Long getIdAutorizado() {
		return idAutorizado;
	}

	public void setIdAutorizado(final Long idAutorizado) {
		this.idAutorizado = idAutorizado;
	}

	public char getTipoNotificacion() {
		return tipoNotificacion;
	}

	public void setTipoNotificacion(final char tipoNotificacion) {
		this.tipoNotificacion = tipoNotificacion;
	}

	public void setAutorizadosSinTitular(final Set<AuthorizedBean> autorizadosSinTitular) {
		this.autorizadosSinTitular = autorizadosSinTitular;
	}

	public Set<AuthorizedBean> getAutorizadosSinTitular() {
		return autorizadosSinTitular;
	}

	public String getPeriodoFijo() {
		return periodoFijo;
	}

	public void setPeriodoFijo(final String periodoFijo) {
		this.periodoFijo = periodoFijo;
	}

	/**
	 * All server calls in this class go through the three managers set here, so each must be set
	 * before any action method runs.
	 */
	public void setFolderManager(final FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	public FolderManager getFolderManager() {
		return folderManager;
	}

	public void setAmendmentPeriodManager(final AmendmentPeriodManager amendmentPeriodManager) {
		this.amendmentPeriodManager = amendmentPeriodManager;
	}

	public AmendmentPeriodManager getAmendmentPeriodManager() {
		return amendmentPeriodManager;
	}

	public void setAuthorizedManager(final AuthorizedManager authorizedManager) {
		this.authorizedManager = authorizedManager;
	}

	public AuthorizedManager getAuthorizedManager() {
		return authorizedManager;
	}

	/**
	 * Raw time text bound from the form; validateTime checks it only when it is longer than four
	 * characters.
	 */
	public void setHoraFechaFin(final String horaFechaFin) {
		this.horaFechaFin = horaFechaFin;
	}

	public String getHoraFechaFin() {
		return horaFechaFin;
	}

}
