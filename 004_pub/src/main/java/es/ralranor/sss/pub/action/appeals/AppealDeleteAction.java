package es.ralranor.sss.pub.action.appeals;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.data.manager.AppealManager;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

/**
 * Action para el borrado de un recurso.
 * 
 * @see SSSBaseAction
 */
@Scope("prototype")
@Namespace(value = "/appeals")
public final class AppealDeleteAction extends SSSBaseAction
{
	/**
	 * Comments are grouped per file; most fields hold state carried across the confirm and delete
	 * requests.
	 */
	private static final long	serialVersionUID	= -8296384272818828356L;

	private static final Logger	LOG					= CoreConfig.getLog(AppealDeleteAction.class);

	private String				processId;														//Id del recurso a eliminar.
	private String				processTitle;													//Descripcion del recurso.
	private String				entidad;
	private String				location;														//Ruta del listado de recursos.

	@Override
	public void prepare()
	{
		// Same menu mark as AppealListAction, so the same entry stays highlighted on list, confirm
		// and delete pages.
		setAuxMarkMenu(6);
	}
	
	/**
	 * Get al submit para confirmar el borrado del recurso.
	 * 
	 * @return cadena para redirigir
	 */
	@Action(value = "confirm-delete/{processId}/{entidad}/{processTitle}", results = {
			@Result(name = "confirm_success", location = "confirm_delete", type = "tiles")
		})
	public String remove()
	{
		// Overrides any {entidad} taken from the URL path with a fixed word for the shared
		// confirm_delete tile; the consent-manifestation delete sets its own word here.
		setEntidad("recurso");
		return "confirm_success";
	}
	
	/**
	 * Post al submit para borrar el recurso. 
	 * Recibe el id del recurso a borrar y la descripcion para mostrarla en los mensajes de error/exito.
	 * 
	 * @return cadena para redirigir
	 */
	@Action(value = "delete", results = { @Result(name = "success", location = "${location}", type = "redirectAction") })
	public String delete()
	{
		LOG.debug("Begin delete");
		AppealBean appealBean = new AppealBean();
		try
		{
			User usuario = (User) this.getSession().get("sessionUserLogin");
			// The id is parsed before any service call, so a missing or non-numeric processId goes
			// to the NumberFormatException branch and nothing is deleted.
			appealBean.setProcessId(Long.parseLong(this.processId));
			appealBean.setUsuario(usuario.getNif());
			
			LOG.debug("Se va a borrar el recurso con id: " + appealBean.getProcessId());
			AppealManager.getAppealClient().deleteAppeal(appealBean);
			
			this.sendInfoMessage(MessagesUtils.formatMessage(getText("appeal.delete.ok"),new Object[]{this.processTitle}));
			LOG.debug("Eliminado correctamente el recurso");
		}
		catch (SssCoreException ex)
		{
			LOG.warn("Error al eliminar el recurso" ,ex);
			// Service errors still fall through to the redirect; the message joins the title with
			// the service detail text.
			this.sendErrorMessage(MessagesUtils.formatMessage(getText("appeal.delete.error"),new Object[]{this.processTitle})+MessagesUtils.noNullWithColon(ex.getMsg()));
		}
		catch (NumberFormatException ex)
		{
			LOG.error("delete Error",ex);
			// Added as an action error, then also falls through to the redirect below.
			this.addActionError(getText("appeal.delete.error"));
		}
		catch (Fault f)
		{
			LOG.error("Fault error",f);
			this.addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			// Only a Fault leaves with "error"; every other outcome redirects.
			return "error";
		}
		LOG.debug("End delete");
		// An empty location makes the redirectAction target the "" action of /appeals, which is
		// AppealListAction.list, so the list reloads.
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
