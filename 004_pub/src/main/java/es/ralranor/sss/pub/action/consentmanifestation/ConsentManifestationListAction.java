/*
 * Shows the consent manifestations belonging to the logged-in user. list() takes the User stored
 * in the session under "sessionUserLogin" and passes its NIF, wrapped in a StringBean, to the
 * consent manifestation client. It stores the reply in consentManifestationList for the
 * "consent_manifestation_list" tile. A SssCoreException still renders that page with an error,
 * while a Fault ends with "error". backList() redirects to the empty-named action of
 * /consent-manifestation, which is list().
 */
package es.ralranor.sss.pub.action.consentmanifestation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.ConsentManifestationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

/**
 * Action para mostrar la lista de las manifestaciones de consentimiento informado.
 *
 * @see SSSBaseAction
 */
@Scope("prototype")
@Namespace(value = "/consent-manifestation")
public class ConsentManifestationListAction extends SSSBaseAction {
	
	/** Identificador de serializacion **/
	private static final long serialVersionUID = 1654625847211888393L;

	/** Logger. **/
	private static final Logger	LOG = CoreConfig.getLog(ConsentManifestationListAction.class);

	/** Lista de manifestaciones de consentimiento que pertenecen al usuario **/	
	private List<ConsentManifestationBean> consentManifestationList = new ArrayList<ConsentManifestationBean>();
	
	private String namespace;
	private String location;

    @Override
    public void prepare()
    {
        // Sets the menu mark to 4, where the appeal list uses 6, so each section passes its own
        // value.
        setAuxMarkMenu(4);
    }
	
	@Action(value = "", results = { @Result(name = "success", location = "consent_manifestation_list", type = "tiles") })
	public String list()
	{
		LOG.info("Begin list");
		retrieveMessages();
		
		try
		{
			User user = (User) this.getSession().get("sessionUserLogin");
			// Fails with an uncaught NullPointerException if no User is in the session. If the
			// client returns null, the field becomes null and the size is not logged.
			this.consentManifestationList = ConsentManifestationManager.getConsentManifestationClient().getConsentManifestationsByUser(new StringBean(user.getNif()));
			if(consentManifestationList!=null){				
				LOG.debug("NÃºmero de manifestaciones de consetimiento: " + this.consentManifestationList.size());				
			}
		}
		catch (SssCoreException ex){
			// Clearing first leaves the error as the only message. Because execution continues to
			// "success", the tile renders with the list still at its initial empty value.
			clearMessages();
			LOG.error("list Error", ex);
			this.addActionError(getText("consent_manifestation.list.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
		}
		catch (Fault f){
			clearMessages();
			LOG.error("Fault", f);			
			this.addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			// This path stops with "error", a result name not declared in this class, instead of
			// rendering the list page.
			return "error";
		}
		LOG.info("End list");
		return "success";
	}
		
	@Action(value = "back-list", results = { @Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backList()
	{
		// An empty location makes the redirectAction target the "" action of this namespace, which
		// is list().
		this.setLocation("");
		return "success";
	}

	/**
	 * @return the consentManifestationList
	 */
	public List<ConsentManifestationBean> getConsentManifestationList(){
		return consentManifestationList;
	}

	/**
	 * @param sugList
	 *            the consentManifestationList to set
	 */
	public void setConsentManifestationList(List<ConsentManifestationBean> sugList){
		this.consentManifestationList = sugList;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace(){
		// The value comes from Utiles.getNamespace() and not from the field that setNamespace
		// writes.
		return Utiles.getNamespace();
	}

	/**
	 * @param namespace
	 *            the namespace to set
	 */
	public void setNamespace(String namespace){
		this.namespace = namespace;
	}

	/**
	 * @return the location
	 */
	public String getLocation(){
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location){
		this.location = location;
	}

}
