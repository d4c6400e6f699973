/*
 * Shows the logged-in user's general applications. list() asks the general application web-service
 * client for all applications of the session user's NIF and renders them in the
 * general_application_list tile. backList() only redirects back to that list. retrieveMessages
 * runs before the lookup, and both error branches call clearMessages before adding their action
 * error.
 */
package es.ralranor.sss.pub.action.generalapplication;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.GeneralApplicationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Namespace("/general-applications")
public final class GeneralApplicationListAction extends SSSBaseAction {

	private static final long serialVersionUID = -8865400717350478596L;
	private static final Logger LOG        = CoreConfig.getLog(GeneralApplicationListAction.class);

    //Data set
	private List<GeneralApplicationBean> generalApplicationList = new ArrayList<GeneralApplicationBean>();
	/**
	 * Set by setNamespace, but getNamespace returns Utiles.getNamespace() rather than this field.
	 */
	private String namespace;
	private String location;

    // Para mostrar el menu de la pestaña seleccionada
    @Override
    public void prepare() {
        setAuxMarkMenu(5);
    }

    /**
     * Accion que recupera todas las solicitudes generales del usuario
     *
     * @return Cadena de resultado: success
     */
    @Action(value = "",
            results = {
            @Result(name = "success", location = "general_application_list", type = "tiles") })
    public String list() {

        LOG.info("Begin list");	
        
        // Called before the service call; each error branch below then calls clearMessages so only
        // its own error is added.
        retrieveMessages();
        	
		try {
			User user = (User)getSession().get("sessionUserLogin");
			// Replaces the empty default list. The result is checked for null before its size is
			// logged.
			generalApplicationList =
			    GeneralApplicationManager.getGeneralApplicationClient().getGeneralApplicationsByUser(
					new StringBean(user.getNif()));
			
			if(generalApplicationList != null) {
				LOG.debug("Número de solicitudes generales: "+generalApplicationList.size());			
			}
			
        } catch (SssCoreException ex) {
        	clearMessages();
        	LOG.error("list Error", ex);
        	// The list page still renders with SUCCESS, showing this error and the empty list set
        	// at construction, since the assignment never happened.
        	addActionError(getText("general_application.list.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
	    } catch (Fault f) {
            clearMessages();
	        LOG.error("Fault", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
	        // A Fault returns ERROR instead of rendering the list page.
	        return ERROR;
	    }
		
        LOG.info("End list");

        return SUCCESS;
    }
        
    @Action(value="back-list",results={
            @Result(name="success",type="redirectAction",location="${location}")
                })
    public String backList() {
      // The empty location makes redirectAction go to the empty action name of this namespace,
      // which maps to list().
      setLocation("");
      return SUCCESS;
    } 
    		        
    /**
     * @return the generalApplicationList
     */
    public List<GeneralApplicationBean> getGeneralApplicationList() {
      return generalApplicationList;
    }

    /**
     * @param generalApplicationList
     *          the generalApplicationList to set
     */
    public void setGeneralApplicationList(List<GeneralApplicationBean> generalApplicationList) {
      this.generalApplicationList = generalApplicationList;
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
