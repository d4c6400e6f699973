package es.ralranor.sss.pub.action.allegation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.context.annotation.Scope;

/**
 * Acción para las alegaciones externas
 */
@Scope("prototype")
@Namespace("/allegations")
@Results({
		// Used when no user is in session. It goes to the login action in the root namespace,
		// after addAllegation has left the bean and a return path in the session.
		@Result(name = "input", type = "redirectAction", params = { "namespace", "/", "actionName", "login" }),
		@Result(name = "success", location = "new_edit_allegation", type = "tiles") })
public final class AllegationExternalAction extends SSSBaseAction {

	/**
	 * Serial class id.
	 */
	private static final long serialVersionUID = -8735225566237172704L;

	/**
	 * Objeto Logger obtenido a traves de la clase del contexto de la
	 * aplicacion.
	 */
	private static final Log LOG = LogFactory.getLog(AllegationExternalAction.class);

	/** Objeto que encapsula las alegaciones que se van a crear o a modificar */
	private AllegationBean processBean;

	/** Fecha actual */
	private String date;

	/** Variable que indica el tipo de notificacion escogida */
	private String notification;

	/** Texto con la fecha */
	private String fecha;

	/** Lista de departamentos u organismos */
	private List<DepartmentOrganism> departmentOrganisms;

	/** Id del procedimiento */
	private String procedureCode;

	/**
	 * Constructor
	 */
	public AllegationExternalAction() {
		departmentOrganisms = DepartmentOrganism.getDepartmentsOrganisms();
	}

	/**
	 * Accion para anadir las alegaciones.
	 * @return Vista a la que se redirige
	 */
	@Action(value = "addAllegation")
	public String addAllegation() {
		LOG.trace("BEGIN addAllegation");

		// Se establece la fecha actual
		date = Utiles.generateDate();

		// Se establece si el usuario es el interesado
		if (processBean.getUser().getIsInterested()) {
			processBean.getUser().setIsInterested(false);
		} else {
			processBean.setUser(new UserBean());
			processBean.getUser().setIsInterested(true);
		}

		// Se encapsula el valor si el usuario ha elegido el checkbox sobre
		// notificacion postal
		if ("postalOn".equals(getNotification())) {
			processBean.getNotification().setPostalOn(true);
		} else {
			processBean.getNotification().setAddress(null);
			processBean.getNotification().setCity(null);
			processBean.getNotification().setPostalCode(null);
			processBean.getNotification().setProvince(null);
		}

		// Se encapsula el valor si el usuario ha elegido el checkbox sobre
		// notificacion sntOn
		if ("sntOn".equals(getNotification())) {
			processBean.getNotification().setSntOn(true);
		} else {
			processBean.getNotification().setEmail(null);
		}

		// Se formatea la fecha formulario
		final SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
		formateador.setCalendar(GregorianCalendar.getInstance());
		try {
			if (getFecha() != null) {
				processBean.setEnquiryRegDate(formateador.parse(getFecha()));
			}
		} catch (final ParseException ex) {
			LOG.debug("Error al formatear la fecha: " + getFecha());
		}

		// Se establece el codigo de procedimiento
		try {
			// A missing or non-numeric code is stored as null rather than failing the request.
			processBean.setProcedureCode(Long.parseLong(procedureCode));
		} catch (NumberFormatException ex) {
			processBean.setProcedureCode(null);
		}

		final User usuario = (User) getSession().get("sessionUserLogin");
		if (usuario != null) {
			// The bean is stored in the session in both branches so loadAllegation, the path saved
			// for the anonymous case, can read it back.
			getSession().put("alegacionExterna", processBean);
			date = Utiles.generateDate();
			return "success";
		} else {
			sendErrorMessage("Identifiquese en la aplicación");
			getSession().put("alegacionExterna", processBean);
			getSession().put("redirectAction", "/allegations/loadAllegation");
		}

		return "input";

	}

	/**
	 * Accion para cargar la alegacion
	 * @return Vista a la que se redirige
	 */
	@Action(value = "loadAllegation")
	public String loadAllegation() {
		// Reads the bean left by addAllegation without removing it; if none was stored,
		// processBean is null for the view.
		processBean = (AllegationBean) getSession().get("alegacionExterna");
		date = Utiles.generateDate();
		return "success";
	}

	/**
	 * Devuelve la fecha.
	 * @return String cadena con la fecha
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Establece la fecha.
	 * @param date
	 *            cadena con la fecha
	 */
	public void setDate(final String date) {
		this.date = date;
	}

	/**
	 * Devuelve el objeto con la alegacion.
	 * @return AllegationBean alegacion
	 */
	public AllegationBean getProcessBean() {
		return processBean;
	}

	/**
	 * Establece la alegacion.
	 * @param processBean
	 *            alegacion
	 */
	public void setProcessBean(final AllegationBean processBean) {
		this.processBean = processBean;
	}

	/**
	 * Devuelve la forma de notificacion.
	 * @return String cadena con la forma de notificacion
	 */
	public String getNotification() {
		return notification;
	}

	/**
	 * Establece la forma de notificacion.
	 * @param notification
	 *            cadena con la forma de notificacion
	 */
	public void setNotification(final String notification) {
		this.notification = notification;
	}

	/**
	 * Devuelve la fecha.
	 * @return String cadena con la fecha
	 */
	public String getFecha() {
		return fecha;
	}

	/**
	 * Establece la fecha.
	 * @param fecha
	 *            cadena con la fecha
	 */
	public void setFecha(final String fecha) {
		this.fecha = fecha;
	}

	/**
	 * Devuelve los departamentos y organismos.
	 * @return List<DepartmentOrganism> lista de departamentos
	 */
	public List<DepartmentOrganism> getDepartmentOrganisms() {
		return departmentOrganisms;
	}

	/**
	 * Devuelve el codigo de procedimiento
	 * 
	 * @return String con el codigo de procedimiento
	 */
	public String getProcedureCode() {
		return procedureCode;
	}

	/**
	 * Establece el codigo de procedimiento
	 * 
	 * @param procedureCode
	 *            String con el codigo de procedimiento
	 */
	public void setProcedureCode(final String procedureCode) {
		this.procedureCode = procedureCode;
	}

}
