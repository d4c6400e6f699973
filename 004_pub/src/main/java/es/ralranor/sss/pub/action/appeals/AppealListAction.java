/*
 * Lists the appeals of the logged-in user and redirects back to that list. list() reads the User
 * stored in the session under "sessionUserLogin" and asks the appeal client for that user's
 * appeals by NIF. The result is held in appealList, which getAppealList() exposes to the
 * "appeal_list" tile. backList() redirects to this namespace's empty-named action, which is
 * list().
 */
package es.ralranor.sss.pub.action.appeals;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AppealManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope makes Spring build a new instance for each lookup, so appealList and location
 * from one request are not seen by another.
 */
@Scope("prototype")
@Namespace(value = "/appeals")
public final class AppealListAction extends SSSBaseAction
{

	private static final long							serialVersionUID	= 547993179067376216L;

	private static final Logger							LOG					= CoreConfig.getLog(AppealListAction.class);

	private String										namespace;
	private String										location;

	/**
	 * Starts empty so that the view still gets an empty list when the service call throws before
	 * the assignment in list().
	 */
	private List<AppealBean>							appealList			= new ArrayList<AppealBean>();

	@Override
	public void prepare()
	{
		setAuxMarkMenu(6);
	}

	@Action(value = "", results = { @Result(name = "success", location = "appeal_list", type = "tiles") })
	public String list()
	{
		LOG.info("Begin list");
		retrieveMessages();

		try
		{
			User user = (User) this.getSession().get("sessionUserLogin");
			// A User must be in the session. Without one, getNif() throws NullPointerException,
			// which neither catch handles. A null reply from the client replaces the initial empty
			// list.
			this.appealList = AppealManager.getAppealClient().getAppealsByUser(new StringBean(user.getNif()));
			if (this.appealList != null)
			{
				LOG.debug("Número de recursos: " + this.appealList.size());
			}
			
		}
		catch (SssCoreException ex)
		{
			// Existing messages are cleared before the error is added, so only the error shows.
			// The method then falls through to "success" and the list page renders with that
			// error.
			clearMessages();
			LOG.error("list Error", ex);
			this.addActionError(getText("appeal.list.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
		}
		catch (Fault f)
		{
			clearMessages();
			LOG.error("Fault", f);
			this.addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}
		LOG.info("End list");
		return "success";
	}

	@Action(value = "back-list", results = { @Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backList()
	{
		// An empty location makes the redirectAction target the action named "" in /appeals, which
		// is list().
		this.setLocation("");
		return "success";
	}

	/**
	 * @return the appealList
	 */
	public List<AppealBean> getAppealList()
	{
		return appealList;
	}

	/**
	 * @param AppealList
	 *            the appealList to set
	 */
	public void setAppealList(List<AppealBean> AppealList)
	{
		this.appealList = AppealList;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace()
	{
		return Utiles.getNamespace();
	}

	/**
	 * @param namespace
	 *            the namespace to set
	 */
	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	/**
	 * @return the location
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location)
	{
		this.location = location;
	}

}
