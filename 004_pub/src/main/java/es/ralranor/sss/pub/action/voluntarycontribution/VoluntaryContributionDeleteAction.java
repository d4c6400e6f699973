/*
 * Deletes one voluntary contribution for the logged-in user in two requests: a confirmation page,
 * then the delete itself. The confirm-delete URL binds processId, entidad and processTitle from
 * its path into the fields and renders the confirm_delete tile. The delete action sends a bean
 * with the parsed id and the session user's NIF to the voluntary contribution web-service client,
 * then redirects back to the list.
 */
package es.ralranor.sss.pub.action.voluntarycontribution;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.data.manager.VoluntaryContributionManager;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Namespace("/voluntary-contributions")
public final class VoluntaryContributionDeleteAction extends SSSBaseAction {

    private static final long serialVersionUID = -8735225566237172704L;
    private static final Logger LOG            = Logger.getLogger(VoluntaryContributionDeleteAction.class);

    private String processId;
    private String entidad;
    private String processTitle;
    private String location;

    @Override
    public void prepare() {
        // Same menu mark value as VoluntaryContributionListAction, so the delete pages keep that
        // tab marked.
        setAuxMarkMenu(2);
    }
    
    @Action(value = "confirm-delete/{processId}/{entidad}/{processTitle}",
            results = {@Result(name = "confirm_success", location = "confirm_delete", type = "tiles") })
   public String confirmDelete() {
       // Replaces the {entidad} path segment with a fixed value for the confirmation page.
       setEntidad("aportacion");
   	return "confirm_success";
   }

    @Action(value = "delete", results = { @Result(name = "success", location = "${location}", type = "redirectAction") })
    public String delete() {

        LOG.trace("Begin delete");

        try {
        	User usuario = (User) getSession().get("sessionUserLogin");

        	VoluntaryContributionBean voluntaryContributionBean = new VoluntaryContributionBean();
        	// Long.parseLong throws NumberFormatException for a null or non-numeric processId,
        	// which is handled below before any client call.
        	voluntaryContributionBean.setProcessId(Long.parseLong(processId));
        	// The delete is requested on behalf of the session user, identified by NIF.
        	voluntaryContributionBean.setUsuario(usuario.getNif());
 
        	VoluntaryContributionManager.getVoluntaryContributionClient().deleteVoluntaryContribution(voluntaryContributionBean);

        	// The title from the confirm URL fills the placeholder of the success text.
        	sendInfoMessage(MessagesUtils.formatMessage(getText("nueva_aportacion_voluntaria.eliminar.ok"), new Object[]{getProcessTitle()}));
        	LOG.debug("Eliminada correctamente la aportación");
    	
        } catch (SssCoreException ex) {
        	LOG.error("Error al eliminar Aportación Voluntaria" + ex);
        	// After a core error the core's message is appended to the generic text, and the
        	// method still goes on to the redirect.
        	sendErrorMessage(MessagesUtils.formatMessage(getText("nueva_aportacion_voluntaria.eliminar.error"), new Object[]{getProcessTitle()}) + MessagesUtils.noNullWithColon(ex.getMsg()));
        } catch (NumberFormatException ex) {
        	LOG.error("Error al eliminar Aportación Voluntaria. " + ex);
            // A bad id adds an action error carrying the same formatted text and also continues to
            // the redirect.
            addActionError(MessagesUtils.formatMessage(getText("nueva_aportacion_voluntaria.eliminar.error"), new Object[]{getProcessTitle()}));
        }  catch (Fault f) {
	      LOG.error("Error al conectar con el CORE.", f);
	      addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
	      // Only a Fault skips the redirect and returns ERROR.
	      return ERROR;
	    }
        
        LOG.trace("End delete");

        // Redireccion al listado
        setLocation("");

        // The empty location makes redirectAction target this namespace's empty action name, which
        // is VoluntaryContributionListAction.list().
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
