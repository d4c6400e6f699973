/*
 * Takes a general application form posted from outside the logged-in area and keeps it in the HTTP
 * session so it can be shown for editing, with login first when no user is in session.
 * addGeneralApplication normalizes the bound processBean and stores it under
 * "generalApplicationExtern". With a session user it renders new_edit_general_application; without
 * one it also records the loadGeneralApplication path under "redirectAction" and returns INPUT,
 * which redirects to login. loadGeneralApplication later reads the bean back from the session and
 * renders the same tile.
 */
package es.ralranor.sss.pub.action.generalapplication;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Namespace("/general-applications")
@Results({
	// INPUT sends the visitor to the login action in the root namespace; the form is already in
	// session by then.
	@Result(name = "input", type = "redirectAction", params={"namespace", "/", "actionName", "login"}),
	@Result(name = "success", location = "new_edit_general_application", type = "tiles")
	})
public final class GeneralApplicationExternalAction extends SSSBaseAction {

	private static final long serialVersionUID = -8735225566237172704L;
	private static final Log LOG      = LogFactory.getLog(GeneralApplicationExternalAction.class);

    private GeneralApplicationBean processBean;
    private String date;
    private String notification;
    private String fecha;
    // Filled when each instance is built and exposed to the view through getDepartmentOrganisms.
    private List<DepartmentOrganism> departmentOrganisms = DepartmentOrganism.getDepartmentsOrganisms();
    private String procedureCode;
    
    
    
    /**
     * Nuevo proceso de solicitud general.
     * @return string
     */
    @Action(value="addGeneralApplication")
    public String addGeneralApplication() {
        LOG.trace("BEGIN addGeneralApplication");

        // Configuramos la fecha actual
        date = Utiles.generateDate();

        // Flips the interested flag: a bound user with isInterested true keeps its data with the
        // flag set to false, while any other case replaces the user with an empty UserBean whose
        // flag is true.
        if (processBean.getUser().getIsInterested()) {
            processBean.getUser().setIsInterested(false);
        } else {
            processBean.setUser(new UserBean());
            processBean.getUser().setIsInterested(true);
        }

        // Tipos de notificación
        if (("postalOn").equals(getNotification())) {
            // Only the value "postalOn" keeps the postal fields; any other value, null included,
            // clears address, city, postal code and province.
            processBean.getNotification().setPostalOn(true);
        } else {
            processBean.getNotification().setAddress(null);
            processBean.getNotification().setCity(null);
            processBean.getNotification().setPostalCode(null);
            processBean.getNotification().setProvince(null);
        }
        // notification is a single string, so at most one channel keeps its data: "sntOn" sets
        // sntOn, keeps email and clears the postal fields, while any other value clears email.
        if (("sntOn").equals(getNotification())) {
            processBean.getNotification().setSntOn(true);
        } else {
            processBean.getNotification().setEmail(null);
        }
        
        
        // The bean goes into session on both branches, so loadGeneralApplication can find it
        // whether or not login comes first.
        if ((User) getSession().get("sessionUserLogin") != null) {
        	getSession().put("generalApplicationExtern", processBean);
    		date = Utiles.generateDate();
    		return SUCCESS;
        } else {
        	sendErrorMessage("Identifiquese en la aplicación");
        	getSession().put("generalApplicationExtern", processBean);
        	// Stores the path of loadGeneralApplication, which restores the saved bean from
        	// session.
        	getSession().put("redirectAction", "/general-applications/loadGeneralApplication");
        	return INPUT;
        }
    }
    
    @Action(value="loadGeneralApplication")
    public String loadGeneralApplication() {
        
        // Reads what addGeneralApplication stored; if nothing was stored, processBean is null.
        processBean = (GeneralApplicationBean)getSession().get("generalApplicationExtern");

        date = Utiles.generateDate();
        return SUCCESS;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

	public GeneralApplicationBean getProcessBean() {
		return processBean;
	}

	public void setProcessBean(GeneralApplicationBean processBean) {
		this.processBean = processBean;
	}


	public String getNotification() {
		return notification;
	}


	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

    public List<DepartmentOrganism> getDepartmentOrganisms() {
        return departmentOrganisms;
    }


	/**
	 * @return the procedureCode
	 */
	public String getProcedureCode() {
		return procedureCode;
	}


	/**
	 * @param procedureCode the procedureCode to set
	 */
	public void setProcedureCode(String procedureCode) {
		this.procedureCode = procedureCode;
	}
}
