/*
 * Shows the logged-in user's voluntary contributions. list() asks the voluntary contribution
 * web-service client for all contributions of the session user's NIF and renders them in the
 * voluntary_contribution_list tile. backList() only redirects back to that list. retrieveMessages
 * runs before the lookup. The view reads the results through getVoluntaryContributionList and the
 * namespace through getNamespace.
 */
package es.ralranor.sss.pub.action.voluntarycontribution;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.VoluntaryContributionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Namespace("/voluntary-contributions")
public final class VoluntaryContributionListAction extends SSSBaseAction {

    private static final long serialVersionUID = -8735225566237172704L;
    private static final Logger LOG            = Logger.getLogger(VoluntaryContributionListAction.class);

    // Data set
    private List<VoluntaryContributionBean> voluntaryContributionList = new ArrayList<VoluntaryContributionBean>();
    /**
     * Set by setNamespace, but getNamespace returns Utiles.getNamespace() rather than this field.
     */
    private String namespace;
    private String location;

    // Para mostrar el menu de la pestaña seleccionada
    @Override
    public void prepare() {
        setAuxMarkMenu(2);
    }
    

    /**
     * Accion que recupera todas las aportaciones voluntarias del usuario
     *
     * @return Cadena de resultado: success
     */
    @Action(value = "",
            results = {
            @Result(name = "success", location = "voluntary_contribution_list", type = "tiles") })
    public String list() {

        LOG.trace("Begin list");

        // Called before the service call; the core-error branch below calls clearMessages before
        // adding its error.
        retrieveMessages();
		
		try {
			User usuario = (User)getSession().get("sessionUserLogin");
			// Replaces the empty default list. The result is checked for null before its size is
			// logged.
			voluntaryContributionList =
			    VoluntaryContributionManager.getVoluntaryContributionClient().getVoluntaryContributionsByUser(
					new StringBean(usuario.getNif()));
			
			if(voluntaryContributionList != null) {
			    LOG.debug("Aportaciones voluntarias encontradas: "+voluntaryContributionList.size());			
			}

		} catch (SssCoreException ex) {
            clearMessages();
	        LOG.error("list error", ex);
	        // The page still renders with SUCCESS, showing this error together with the empty list
	        // set at construction, since the assignment never ran.
	        addActionError(getText("lista_aportaciones_voluntarias.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
	    } catch (Fault f) {
	        LOG.error("Error al conectar con el CORE.", f);
	        // Unlike the core-error branch, no clearMessages call is made before this action error
	        // is added.
	        addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
	        // A Fault returns ERROR instead of rendering the list page.
	        return ERROR;
	    }

        LOG.trace("End list");

        return SUCCESS;
    }

    @Action(value = "back-list",
            results = {@Result(name = "success", type = "redirectAction", location = "${location}") })
    public String backList() {
        // The empty location makes redirectAction go to the empty action name of this namespace,
        // which maps to list().
        setLocation("");
        return SUCCESS;
    }

    /**
     * @return the voluntaryContributionList
     */
    public List<VoluntaryContributionBean> getVoluntaryContributionList() {
        return voluntaryContributionList;
    }

    /**
     * @param voluntaryContributionList
     *            the voluntaryContributionList to set
     */
    public void setVoluntaryContributionList(List<VoluntaryContributionBean> voluntaryContributionList) {
        this.voluntaryContributionList = voluntaryContributionList;
    }

    public String getNamespace() {
        // Returns the value from Utiles, not the namespace field.
        return Utiles.getNamespace();
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
