/*
 * Takes a voluntary contribution form posted from outside the logged-in area and keeps it in the
 * HTTP session, with login first when no user is in session. newAvSubmissionExternal normalizes
 * the bound processBean: the user flag, the notification fields, the registration date and the
 * procedure code. It then stores the bean under "aportacionExterna". With a session user it
 * renders new_voluntary_contribution; otherwise it also records the loadSubmission path and
 * returns INPUT, which redirects to login. loadSubmission reads the bean back and renders the same
 * tile.
 */
package es.ralranor.sss.pub.action.voluntarycontribution;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;
import es.ralranor.sss.pub.util.Utiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Namespace("/voluntary-contributions")
@Results({
	// INPUT goes to the login action in the root namespace, after the form has been saved in
	// session.
	@Result(name = "input", type = "redirectAction", params={"namespace", "/", "actionName", "login"}),
	@Result(name = "success", location = "new_voluntary_contribution", type = "tiles")
	})
public final class VoluntaryContributionExternalAction extends SSSBaseAction {

    private static final long serialVersionUID = -8735225566237172704L;
    private static final Logger LOG            = Logger.getLogger(VoluntaryContributionExternalAction.class);

    private VoluntaryContributionBean processBean;
    private String date;
    private String notification;
    private String fecha;
    // Filled when each instance is built and exposed to the view through getDepartmentOrganisms.
    private List<DepartmentOrganism> departmentOrganisms = DepartmentOrganism.getDepartmentsOrganisms();
    private String procedureCode;

    /**
     * Nuevo proceso de solicitud de aportación.
     * @return string
     */
    @Action(value="newAvSubmissionExternal")
    public String newAvSubmissionExternal() {

        LOG.trace("BEGIN newAvSubmissionExternal");

        // Configuramos la fecha actual
        date = Utiles.generateDate();

        // Flips the interested flag: a bound user with isInterested true keeps its data with the
        // flag set to false, while any other case gets a fresh UserBean with the flag set to true.
        if (processBean.getUser().getIsInterested()) {
            processBean.getUser().setIsInterested(false);
        } else {
            processBean.setUser(new UserBean());
            processBean.getUser().setIsInterested(true);
        }

        // Tipos de notificación
        if (("postalOn").equals(getNotification())) {
            // Only "postalOn" keeps the postal fields; any other value, null included, clears
            // address, city, postal code and province.
            processBean.getNotification().setPostalOn(true);
        } else {
            processBean.getNotification().setAddress(null);
            processBean.getNotification().setCity(null);
            processBean.getNotification().setPostalCode(null);
            processBean.getNotification().setProvince(null);  
        }
        // notification is one string, so at most one channel survives: "sntOn" sets sntOn and
        // keeps email, while any other value clears email.
        if (("sntOn").equals(getNotification())) {
            processBean.getNotification().setSntOn(true);
        } else {
            processBean.getNotification().setEmail(null);
        }
        
        // Expects a two-digit day, a two-digit month and a four-digit year separated by slashes,
        // read with a Gregorian calendar.
        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
        formateador.setCalendar(GregorianCalendar.getInstance());

        // Carga la fecha indicada en la solicitud
        try {
        	// A null fecha leaves enquiryRegDate as bound; text that cannot be parsed is only
        	// logged at debug level and also leaves it unchanged.
        	if (getFecha() != null) {
        		processBean.setEnquiryRegDate(formateador.parse(getFecha()));
        	}
        } catch (ParseException ex) {
        	LOG.debug("Error al formatear la fecha: " + getFecha());
        }
        
        // Sobre que procedimiento se hace la aportacion
        try {
        	// A procedureCode of "123" becomes 123L; null, empty or non-numeric text sets the code
        	// to null instead of failing the request.
        	processBean.setProcedureCode(Long.parseLong(procedureCode));
        } catch (NumberFormatException ex) {
        	processBean.setProcedureCode(null);
        }
        
        // The bean goes into session on both branches, so loadSubmission can restore it whether or
        // not login comes first.
        if ((User) getSession().get("sessionUserLogin") != null) {
        	getSession().put("aportacionExterna", processBean);
    		date = Utiles.generateDate();
    		return SUCCESS;
        } else {
        	sendErrorMessage("Identifiquese en la aplicación");
        	getSession().put("aportacionExterna", processBean);
        	// Stores the path of loadSubmission, which restores the saved bean from session.
        	getSession().put("redirectAction", "/voluntary-contributions/loadSubmission");
        	return INPUT;
        }
    }
    
    @Action(value="loadSubmission")
    public String loadSubmission() {
        
        // Reads what newAvSubmissionExternal stored; if nothing was stored, processBean is null.
        processBean = (VoluntaryContributionBean)getSession().get("aportacionExterna");
        
        date = Utiles.generateDate();
        return SUCCESS;
    }

    public VoluntaryContributionBean getProcessBean() {
        return processBean;
    }

    public void setProcessBean(VoluntaryContributionBean processBean) {
        this.processBean = processBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
