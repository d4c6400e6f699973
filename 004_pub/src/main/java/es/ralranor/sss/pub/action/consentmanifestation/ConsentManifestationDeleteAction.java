package es.ralranor.sss.pub.action.consentmanifestation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.data.manager.ConsentManifestationManager;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

/**
 * Action para el borrado de una manifestación de consentimiento.
 * 
 * @see SSSBaseAction
 */
@Scope("prototype")
@Namespace(value = "/consent-manifestation")
public class ConsentManifestationDeleteAction extends SSSBaseAction{
	
	/** Identificador de serializacion **/
	private static final long	serialVersionUID = 5346988265643484059L;

	private static final Logger	LOG = CoreConfig.getLog(ConsentManifestationDeleteAction.class);

	private String				processId;														// Id de la manifestación de consentimiento a eliminar.
	private String				processTitle;													// Descripcion de la msh.
	private String				entidad;
	private String				location;														// Ruta del listado de manifestaciones.

	@Override
	public void prepare()
	{
		// Same menu mark as ConsentManifestationListAction.
		setAuxMarkMenu(4);
	}
	
	/**
	 * Get al submit para confirmar el borrado de la manifestación de consentimiento.
	 * 
	 * @return cadena para redirigir
	 */
	@Action(value = "confirm-delete/{processId}/{entidad}/{processTitle}", results = { @Result(name = "confirm_success", location = "confirm_delete", type = "tiles") })
	public String remove()
	{
		// Overrides any {entidad} taken from the URL path with a fixed word for the shared
		// confirm_delete tile.
		setEntidad("manifestacion");
		return "confirm_success";
	}
	
	/**
	 * Post al submit para borrar la manifestación de consentimiento.
	 * Recibe el id de la manifestación a borrar y la descripción para mostrarla en los mensajes de error/exito.
	 * 
	 * @return cadena para redirigir
	 */
	@Action(value = "delete", results = { @Result(name = "success", location = "${location}", type = "redirectAction") })
	public String delete()
	{
		LOG.debug("Begin delete");
		ConsentManifestationBean consentManifestationBean = new ConsentManifestationBean();
		try
		{
			User usuario = (User) this.getSession().get("sessionUserLogin");
			// The id is parsed before any service call, so a missing or non-numeric processId goes
			// to the NumberFormatException branch and nothing is deleted.
			consentManifestationBean.setProcessId(Long.parseLong(this.processId));
			// The owner's NIF is sent together with the id in the same bean.
			consentManifestationBean.setUsuario(usuario.getNif());
			
			LOG.debug("Se va a borrar la manifestaciÃ³n de consentimiento con id: " + consentManifestationBean.getProcessId());
			ConsentManifestationManager.getConsentManifestationClient().deleteConsentManifestation(consentManifestationBean);
			
			this.sendInfoMessage(MessagesUtils.formatMessage(getText("general_application.delete.ok"),new Object[]{this.processTitle}));
			LOG.debug("Eliminada correctamente la manifestaciÃ³n de consentimiento");
		}
		catch (SssCoreException ex)
		{
			LOG.warn("Error al eliminar la alegaciÃ³n" ,ex);
			// Service errors fall through to the redirect; the message joins the title with the
			// service detail text.
			this.sendErrorMessage(MessagesUtils.formatMessage(getText("consent_manifestation.delete.error"),new Object[]{this.processTitle})+MessagesUtils.noNullWithColon(ex.getMsg()));
		}
		catch (NumberFormatException ex)
		{
			LOG.error("delete Error",ex);
			// Added as an action error, then also falls through to the redirect below.
			this.addActionError(getText("consent_manifestation.delete.error"));
		}
		catch (Fault f)
		{
			LOG.error("Fault error",f);
			this.addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			// Only a Fault leaves with "error"; every other outcome redirects.
			return "error";
		}
		LOG.debug("End delete");
		// An empty location makes the redirectAction target the "" action of
		// /consent-manifestation, which is ConsentManifestationListAction.list.
		this.setLocation("");//refresh
		return "success";
	}

	/**
	 * @return the processId
	 */
	public String getProcessId()
	{
		return this.processId;
	}

	/**
	 * @param processId the processId to set
	 */
	public void setProcessId(String processId)
	{
		this.processId = processId;
	}

	/**
	 * @return the entidad
	 */
	public String getEntidad()
	{
		return entidad;
	}

	/**
	 * @param entidad the entidad to set
	 */
	public void setEntidad(String entidad)
	{
		this.entidad = entidad;
	}

	/**
	 * @param processTitle the processTitle to set
	 */
	public void setProcessTitle(String processTitle)
	{
		this.processTitle = processTitle;
	}

	/**
	 * @return the processTitle
	 */
	public String getProcessTitle()
	{
		return processTitle;
	}

	/**
	 * @return the location
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location)
	{
		this.location = location;
	}
}
