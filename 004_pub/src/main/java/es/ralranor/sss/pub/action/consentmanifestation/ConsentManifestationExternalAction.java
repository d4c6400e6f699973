package es.ralranor.sss.pub.action.consentmanifestation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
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
 * Action para la iniciar una nueva manifestación de consentimiento informado.
 * 
 * @see SSSBaseAction
 */
@Scope("prototype")
@Namespace(value = "/consent-manifestation")
@Results({@Result(name = "input",type = "redirectAction",params = {"namespace","/","actionName","login"}),
	  	  @Result(name = "success",location = "new_edit_consent_manifestation",type = "tiles")})
public final class ConsentManifestationExternalAction extends SSSBaseAction
{
	private static final long	serialVersionUID	= -8735225566237172704L;
	
	private static final Log LOG = LogFactory.getLog(ConsentManifestationExternalAction.class);
	
	/** Bean que conforma la manifestación de consentimiento informado. */
	private ConsentManifestationBean processBean;
	/** Fecha actual */
	private String date;
	/** El tipo de notificación escogida (postal/telemáticas). */
	private String notification;
	/** Fecha */
	private String fecha;
	/** Lista de los departamentos u organismos. */
	private List<DepartmentOrganism> departmentOrganisms = DepartmentOrganism.getDepartmentsOrganisms();
	/** Código de expediente del procedimiento al que se refiere la manifestación de consent. */
	private String procedureCode;

	/**
	 * Validación y envio del formulario de la manifestación de consentimiento informado.
	 * @return cadena indicando resultado
	 */
	@Action(value = "addConsentManifestation")
	public String addConsentManifestation()
	{
		LOG.trace("BEGIN addConsentManifestation");
 
		this.date = Utiles.generateDate();
		
// USUARIO

		/**
		 * Si es o no es interesado/a.
		 */
		if(this.processBean.getUser().getIsInterested())
		{
			// Requires processBean and its user to be bound from the form. A user flagged
			// interested keeps its data with the flag cleared.
			this.processBean.getUser().setIsInterested(false);
		}
		else
		{
			// Otherwise the submitted user data is dropped and replaced by an empty UserBean
			// flagged interested.
			this.processBean.setUser(new UserBean());
			this.processBean.getUser().setIsInterested(true);
		}

// NOTIFICACIONES
		
		/**
		 * Si está activada la notificación vía postal inicializo parametros de la notificación
		 * de lo contrario la vacío
		 */
		if("postalOn".equals(this.getNotification()))
		{
			// Only the exact value "postalOn" keeps the postal fields; null or any other value
			// clears them.
			this.processBean.getNotification().setPostalOn(true);
		}
		else
		{
			this.processBean.getNotification().setAddress(null);
			this.processBean.getNotification().setCity(null);
			this.processBean.getNotification().setPostalCode(null);
			this.processBean.getNotification().setProvince(null);
		}
		
		/**
		 * Si está activada la notificación electrónica inicializo parametros de la notificación
		 * de lo contrario la vacio.
		 */
		if("sntOn".equals(this.getNotification()))
		{
			// notification holds a single value, so at most one of the postal and electronic data
			// survives this step.
			this.processBean.getNotification().setSntOn(true);
		}
		else
		{
			this.processBean.getNotification().setEmail(null);
		}
		
		/** 
		 * Formatear Fecha enquiryRegDate
		 */
		SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
		// Parsing uses the calendar from Calendar.getInstance, with the default time zone and
		// locale.
		formateador.setCalendar(GregorianCalendar.getInstance());
		try
		{
			// Text not in dd/MM/yyyy form leaves enquiryRegDate unchanged and is only logged at
			// debug. Parsing is lenient by default, so an out-of-range day rolls into the next
			// month.
			if (this.getFecha() != null)
			{
				this.processBean.setEnquiryRegDate(formateador.parse(this.getFecha()));
			}
		}
		catch (ParseException ex)
		{
			LOG.debug("Error al formatear la fecha: " + this.getFecha());
		}
		
		/**
		 * Si existe código de proced seleccionado, procedemos a asignarlo a la manifestación de consentimiento.
		 */
		try
		{
			// A null, empty or non-numeric code ends as a null procedure code; "0123" becomes 123.
			this.processBean.setProcedureCode(Long.parseLong(this.procedureCode));
		}
		catch (NumberFormatException ex)
		{
			//se continua sin el código de procedimiento
			this.processBean.setProcedureCode(null);
		}
		
		
		/**
		 * Si el usuario esta registrado, me lo llevo al formulario de la manifestación, 
		 * sino me lo llevo al log in.
		 */		
        User usuario = (User)this.getSession().get("sessionUserLogin");
		if(usuario != null)
		{
			// Stored under manifestacionExterna in both branches, so loadConsentManifestation can
			// rebuild the form after login.
			this.getSession().put("manifestacionExterna", this.processBean);
			this.date = Utiles.generateDate();
			return SUCCESS;
		}
		else
		{
			this.sendErrorMessage("Identifiquese en la aplicación");
			this.getSession().put("manifestacionExterna", this.processBean);
			// Path kept in session under redirectAction, pointing back at loadConsentManifestation
			// in this namespace.
			this.getSession().put("redirectAction", "/consent-manifestation/loadConsentManifestation");
			// "input" is mapped to a redirect to the login action in the root namespace.
			return "input";
		}
	}
	
	// Entry point after login. It restores the bean left in session by addConsentManifestation and
	// shows the same form.
	@Action(value = "loadConsentManifestation")
	public String loadConsentManifestation()
	{
		// Null when nothing was stored under manifestacionExterna, for example when
		// addConsentManifestation did not run first.
		this.processBean = (ConsentManifestationBean) this.getSession().get("manifestacionExterna");
		this.date = Utiles.generateDate();
		return SUCCESS;
	}

	/**
	 * @return the date
	 */
	public String getDate()
	{
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date)
	{
		this.date = date;
	}

	/**
	 * @return el processBean
	 */
	public ConsentManifestationBean getProcessBean()
	{
		return processBean;
	}

	/**
	 * @param processBean el processBean para establecer
	 */
	public void setProcessBean(ConsentManifestationBean processBean)
	{
		this.processBean = processBean;
	}

	/**
	 * @return el notification
	 */
	public String getNotification()
	{
		return notification;
	}

	/**
	 * @param notification el notification para establecer
	 */
	public void setNotification(String notification)
	{
		this.notification = notification;
	}

	/** @return the fecha */
	public String getFecha()
	{
		return fecha;
	}

	/** @param fecha the fecha to set */
	public void setFecha(String fecha)
	{
		this.fecha = fecha;
	}

	/** @return the departmentOrganisms */
	public List<DepartmentOrganism> getDepartmentOrganisms()
	{
		return departmentOrganisms;
	}

	/**
	 * @return the procedureCode
	 */
	public String getProcedureCode()
	{
		return procedureCode;
	}

	/**
	 * @param procedureCode the procedureCode to set
	 */
	public void setProcedureCode(String procedureCode)
	{
		this.procedureCode = procedureCode;
	}
}
