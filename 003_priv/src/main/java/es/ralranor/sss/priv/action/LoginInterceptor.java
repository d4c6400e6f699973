/*
 * Runs the intercepted action only when the session holds "sessionUserLogin"; otherwise it returns
 * one of two login result names. An expired session and one with no login are told apart by
 * comparing the time since the session was last accessed with its maximum inactive interval.
 * Exceptions from the action are logged and rethrown as RuntimeException, since doIntercept
 * declares no checked exceptions.
 */
package es.ralranor.sss.priv.action;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.MethodFilterInterceptor;

import java.util.Date;

import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

/**
 * Interceptor para comprobar la sesion.
 * 
 * @see MethodFilterInterceptor
 */
public final class LoginInterceptor extends MethodFilterInterceptor {

	private static final long serialVersionUID = 5483339402700372748L;

	@Override
	public void init() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public String doIntercept(final ActionInvocation invocation) {
		 // getSession() with no argument creates a session when none exists, so session is never
		 // null here.
		 HttpSession session = ServletActionContext.getRequest().getSession();
		// Si la invocacion falla se propaga el error
		if (session.getAttribute("sessionUserLogin") != null) {
			try {
				return invocation.invoke();
			} catch (Exception e) {
				log.error("Error al invocar la accion", e);
				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				}
				throw new RuntimeException(e);
			}
		}
		
		// The interval is in seconds and is scaled to milliseconds: with 1800 seconds, more than
		// 1,800,000 ms since last access gives "inputLoginSessionExpired".
		if (new Date().getTime() - session.getLastAccessedTime() 
				     > session.getMaxInactiveInterval() * 1000L){
			return "inputLoginSessionExpired";
		}
		
		return "inputLoginSessionNull";
	}
}
