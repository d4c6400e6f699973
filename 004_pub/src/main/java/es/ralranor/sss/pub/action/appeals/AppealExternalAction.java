package es.ralranor.sss.pub.action.appeals;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.context.annotation.Scope;

/**
 * Action para iniciar un recurso nuevo.
 * 
 * @see SSSBaseAction
 */
@Scope("prototype")
@Namespace(value="/appeals")
@Results({@Result(name="input",type="redirectAction",params={"namespace","/","actionName","login"}),
	  @Result(name="success",location="new_edit_appeal", type="tiles")
	})
public final class AppealExternalAction extends SSSBaseAction
{
	
	/** Identificador de serializacion **/
	private static final long	serialVersionUID	= -8735225566237172704L;
	
	/** Logger. **/
	private static final Log LOG = LogFactory.getLog(AppealExternalAction.class);

	
	/** Bean que conforma el recurso */
	private AppealBean processBean;
	/** Fecha actual */
	private String date;
	/** El tipo de notificación escogida(postal/telemáticas)*/
	private String notification;
	/** Fecha **/
	private String fecha;
	
	/** Lista de los departamentos u organismos. */
	private List<DepartmentOrganism> departmentOrganisms = DepartmentOrganism.getDepartmentsOrganisms();
	
	/**Codigo de expediente del procedimiento al que se refiere el recurso.**/
	private String procedureCode;
	
	/** Fecha de la resolución. **/
	private String resolutionDate;
	/** Fecha de la notificación de la resolución. **/
	private String resolutionNotificationDate;

	/**
	 * Validacion y envio del formulario de accion.
	 * 
	 * @return cadena indicando resultado
	 */
	@Action(value = "addAppeal")
	public String addAppeal()
	{
		LOG.trace("BEGIN addAppeal");
	
		// date is generated here and again just before returning SUCCESS.
		this.date = Utiles.generateDate();
		
// USUARIO

		/*
		 * si el usuario es interesado/a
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
		
// NOTIFICATION
		
		/*
		 * si está activada la notificación vía postal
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
		
		/*
		 * si está activada la notificación electrónica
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
		 * Formatear Fecha
		 */
		SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
		
		/** 
		 * Formatear Fecha de la resolución
		 */
		if(this.processBean.getResolutionDate() != null){
			// The formatted dd/MM/yyyy strings (two-digit day and month, four-digit year) are only
			// for the view; the bean keeps its Date values.
			this.setResolutionDate(formateador.format(processBean.getResolutionDate()));
		}
		
		/** 
		 * Formatear Fecha de la la notificación resolución
		 */
		if(this.processBean.getResolutionNotificationDate() != null){
			this.setResolutionNotificationDate(formateador.format(processBean.getResolutionNotificationDate()));
		}
		
		/**
		 * Si existe código de proced seleccionado, procedemos a asignarlo al recurso.
		 */
		try
		{
			// A null, empty or non-numeric code ends as a null procedure code instead of failing
			// the request; "0123" becomes 123.
			this.processBean.setProcedureCode(Long.parseLong(this.procedureCode));
		}
		catch (NumberFormatException ex)
		{
			//se continua sin el código de procedimiento
			this.processBean.setProcedureCode(null);
		}
		
		
		/**
		 * Si el usuario esta registrado, me lo llevo a la action de new_appeal, 
		 * sino me lo llevo al log in.
		 */
        User usuario = (User)this.getSession().get("sessionUserLogin");
		if(usuario != null)
		{
			// Stored under recursoExterno in both branches, so loadAppeal can rebuild the form
			// after login.
			this.getSession().put("recursoExterno", this.processBean);
			this.date = Utiles.generateDate();
			return SUCCESS;
		}
		else
		{
			this.sendErrorMessage("Identifiquese en la aplicación");
			this.getSession().put("recursoExterno", this.processBean);
			// Path kept in session under redirectAction, pointing back at loadAppeal in this
			// namespace.
			this.getSession().put("redirectAction", "/appeals/loadAppeal");
			// "input" is mapped to a redirect to the login action in the root namespace.
			return "input";
		}
		
	}
	
	// Entry point after login. It restores the bean left in session by addAppeal and shows the
	// same form.
	@Action(value = "loadAppeal")
	public String loadAppeal()
	{
		// Null when nothing was stored under recursoExterno, for example when addAppeal did not
		// run first.
		this.processBean = (AppealBean) this.getSession().get("recursoExterno");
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
	public AppealBean getProcessBean()
	{
		return processBean;
	}

	/**
	 * @param processBean el processBean para establecer
	 */
	public void setProcessBean(AppealBean processBean)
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

	/**
	 * @return the resolutionDate
	 */
	public String getResolutionDate()
	{
		return resolutionDate;
	}

	/**
	 * @param resolutionDate the resolutionDate to set
	 */
	public void setResolutionDate(String resolutionDate)
	{
		this.resolutionDate = resolutionDate;
	}

	/**
	 * @return the resolutionNotificationDate
	 */
	public String getResolutionNotificationDate()
	{
		return resolutionNotificationDate;
	}

	/**
	 * @param resolutionNotificationDate the resolutionNotificationDate to set
	 */
	public void setResolutionNotificationDate(String resolutionNotificationDate)
	{
		this.resolutionNotificationDate = resolutionNotificationDate;
	}
	


}
