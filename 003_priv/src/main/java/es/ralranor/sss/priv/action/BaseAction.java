/*
 * Base Struts 2 action that receives the current servlet request through ServletRequestAware,
 * keeps it and its HTTP session for subclasses, and returns SUCCESS from execute by default.
 * Struts injects the request before execute runs, so request and session stay null until then.
 */
package es.ralranor.sss.priv.action;

import com.opensymphony.xwork2.ActionSupport;

import es.ralranor.sss.core.ws.error.SssCoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class BaseAction extends ActionSupport implements ServletRequestAware
{

	private static final long serialVersionUID = -1395752559881230787L;
	private static final Logger LOG = Logger.getLogger(BaseAction.class);
	private transient HttpServletRequest request;
	transient HttpSession session;
	
	private int auxMarkMenu;


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.opensymphony.xwork2.ActionSupport#execute()
	 */
	@Override public String execute() throws SssCoreException
	{
		LOG.info("executeBase");
		return SUCCESS;
	}

	/**
	 * @param auxMarkMenu the auxMarkMenu to set
	 */
	public void setAuxMarkMenu(int auxMarkMenu)
	{
		this.auxMarkMenu = auxMarkMenu;
	}

	/**
	 * @return the auxMarkMenu
	 */
	public int getAuxMarkMenu()
	{
		return auxMarkMenu;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.struts2.interceptor.ServletRequestAware#setServletRequest(
	 * javax.servlet.http.HttpServletRequest)
	 */
	@Override public void setServletRequest(final HttpServletRequest servletRequest)
	{
		this.request = servletRequest;
		// getSession() with no argument creates a session when none exists, so session is non-null
		// once this has run.
		this.session = this.request.getSession();
	}

	/**
	 * Replaces only the request; session keeps the value taken in setServletRequest.
	 */
	public void setRequest(HttpServletRequest request)
	{
		this.request = request;
	}

	public HttpServletRequest getRequest()
	{
		return this.request;
	}
}
