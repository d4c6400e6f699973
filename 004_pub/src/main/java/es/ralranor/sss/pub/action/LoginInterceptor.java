/*
 * Gates Struts actions on a logged-in session. The action runs only when "sessionUserLogin" is
 * set, either in the servlet HttpSession or in the invocation's session map. Otherwise it returns
 * a result name that tells an expired session apart from a missing one. A "redirectAction" session
 * attribute takes precedence over both checks and is consumed on first use.
 */
package es.ralranor.sss.pub.action;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.MethodFilterInterceptor;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public class LoginInterceptor extends MethodFilterInterceptor {

	private static final long serialVersionUID = 7934866607438029540L;
	private String redirectAction;

	public void init(){}
	public void destroy(){}

	public final String doIntercept(ActionInvocation invocation) {
		HttpSession session = ServletActionContext.getRequest().getSession();
		Map<String, Object> sessionMap = invocation.getInvocationContext().getSession();

		log.debug("Session desde ServletActionContext: " + session.getAttribute("sessionUserLogin"));
		log.debug("Session desde invocation: " + sessionMap.get("sessionUserLogin"));

		// This check comes before the login check, so a stored result name is returned even to a
		// visitor with no user. It is removed so the next request goes through the normal checks.
		if(session.getAttribute("redirectAction") != null){
			setRedirectAction((String)session.getAttribute("redirectAction"));
			session.removeAttribute("redirectAction");
			return getRedirectAction();
		}

		if (session.getAttribute("sessionUserLogin") != null) {
			try {
				return invocation.invoke();
			} catch (Exception e) {
				// If the action throws, the error is logged and propagated.
				log.error("Error al invocar la accion", e);
				throw new RuntimeException(e);
			}
		} else {
			if (sessionMap.get("sessionUserLogin") != null) {
				try {
					return invocation.invoke();
				} catch (Exception e) {
					log.error("Error al invocar la accion", e);
					throw new RuntimeException(e);
				}
			}
			log.debug((String)ServletActionContext.getServletContext().getAttribute("sessionUserLogin"));
			log.debug((String)invocation.getInvocationContext().getSession().get("sessionUserLogin"));
		}

		// The interval is in seconds and is scaled to milliseconds in long arithmetic. With 1800
		// seconds, a gap above 1,800,000 ms since the last access reports expiry.
		if( (new Date().getTime() - session.getLastAccessedTime()) > (Long.valueOf(session.getMaxInactiveInterval()) * Long.valueOf(1000L))){
			return "inputLoginSessionExpired";
		}

		return "inputLoginSessionNull";
	}
	/**
	 * @return the redirectAction
	 */
	public String getRedirectAction() {
		return this.redirectAction;
	}
	/**
	 * @param mRedirectAction the redirectAction to set
	 */
	public void setRedirectAction(String mRedirectAction) {
		this.redirectAction = mRedirectAction;
	}

}
