/*
 * Deletes one general application for the logged-in user in two requests: a confirmation page,
 * then the delete itself. The confirm-delete URL binds processId, entidad and processTitle from
 * its path into this action's fields and renders the confirm_delete tile. The delete action then
 * sends a bean with the id and the session user's NIF to the general application web-service
 * client, and redirects back to the list. Spring builds a new instance for each lookup, so the
 * fields only ever hold one request's data.
 */
package es.ralranor.sss.pub.action.generalapplication;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.data.manager.GeneralApplicationManager;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Namespace("/general-applications")
public class  GeneralApplicationDeleteAction extends SSSBaseAction {

    private static final long serialVersionUID = -1000339476759043319L;
    private static final Logger LOG                   = CoreConfig.getLog(GeneralApplicationDeleteAction.class);
    
    private String processId;
    private String processTitle;
    
    private String entidad;
    private String location;
    
    @Override
    public void prepare() {
    	// Uses the same menu mark value as GeneralApplicationListAction, so the delete pages keep
    	// the same tab marked.
    	setAuxMarkMenu(5);
    }

    @Action(value = "confirm-delete/{processId}/{entidad}/{processTitle}",
            results = {@Result(name = "confirm_success", location = "confirm_delete", type = "tiles") })
    public String remove() {
        // Replaces whatever came in the {entidad} path segment with a fixed value for the
        // confirmation page.
        setEntidad("solicitud");
    	return "confirm_success";
    }
    
    @Action(value = "delete",
            results = {@Result(name = "success", location = "${location}", type = "redirectAction")})
    public String delete () {
        LOG.debug("Begin delete");

        GeneralApplicationBean generalApplicationBean = new GeneralApplicationBean();

        try{
            User usuario = (User) getSession().get("sessionUserLogin");

            // A null or non-numeric processId makes Long.parseLong throw NumberFormatException
            // here, before the client is called, and is handled below.
            generalApplicationBean.setProcessId(Long.parseLong(processId));
            // The delete is requested on behalf of the user in session, identified by NIF.
            generalApplicationBean.setUsuario(usuario.getNif());
            LOG.debug("Se va a borrar la solicitud general con id: "+generalApplicationBean.getProcessId());

            GeneralApplicationManager.getGeneralApplicationClient().deleteGeneralApplication(generalApplicationBean);
            // processTitle fills the placeholder of the success text, so a title of "Request A"
            // appears inside the message.
            sendInfoMessage(MessagesUtils.formatMessage(getText("general_application.delete.ok"), new Object[]{processTitle}));
            LOG.debug("Eliminada correctamente la solicitud general");

        } catch(SssCoreException ex) {
            LOG.warn("Error al eliminar la alegaci\u00c3\u00b3n", ex);
            // A core error does not stop the flow: the generic text with the title is followed by
            // the core's own message, and the method still reaches the redirect.
            sendErrorMessage(MessagesUtils.formatMessage(getText("general_application.delete.error"), new Object[]{processTitle}) + MessagesUtils.noNullWithColon(ex.getMsg()));
        } catch (NumberFormatException ex) {
            LOG.error("delete Error", ex);
            addActionError(getText("general_application.delete.error"));
        } catch (Fault f) {
            LOG.error("Fault error", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            // Only a Fault leaves before the redirect; the other two error cases fall through to
            // SUCCESS.
            return ERROR;
        }

        LOG.debug("End delete");

        // Redireccion al listado
        setLocation("");
        // The empty location makes redirectAction target the empty action name in this namespace,
        // which is the list action's mapping.
        return SUCCESS;
    }

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getEntidad() {
		return entidad;
	}

	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}

	public void setProcessTitle(String processTitle) {
		this.processTitle = processTitle;
	}

	public String getProcessTitle() {
		return processTitle;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
