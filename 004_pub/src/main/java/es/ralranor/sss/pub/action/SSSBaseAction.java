/*
 * Base for the application's Struts actions, giving them a default execute that reports success,
 * shared result-name and result-type constants, and the Struts session map. Info and error
 * messages are queued in that map under their own keys by sendInfoMessage and sendErrorMessage, so
 * they outlive a redirect. retrieveMessages later moves them into the action's own errors and
 * messages for the page being rendered.
 */
package es.ralranor.sss.pub.action;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

public class SSSBaseAction extends ActionSupport implements Preparable, SessionAware {

	private static final long serialVersionUID = -1395752559881230787L;

	private static final Logger LOG = Logger.getLogger(SSSBaseAction.class);

	/**
	 * Atributo de seción donde se almacena la información a mostrar.
	 */
	private static final String MYINFO = "infoMessages";

	/**
	 * Atributo de seción donde se almacena la información con errores.
	 */
	private static final String MYERROR = "infoError";

	/**
	 * Tipos de llamada que se pueden hacer a la acción.
	 */
	public static final String DOWNLOAD = "download";
	public static final String SHOW_REGISTER = "show_register";
	public static final String PREVIEW = "preview";
	public static final String EDIT = "edit";
	public static final String DETAIL = "detail";

	/**
	 * Tipos de metodos de ejecución de acción.
	 */
	public static final String TILES_TYPE = "tiles";
	public static final String REDIRECT_ACTION_TYPE = "redirectAction";
	public static final String STREAM_TYPE = "stream";
	public static final String LOCATION = "${location}";

	/**
	 * Opción de llamada a la acción no autorizado.
	 */
	public static final String NO_AUTORIZADO = "noAutorizado";

	public void prepare() {

	}

	public SSSBaseAction() {
		SSSBaseAction.LOG.debug("Creado el Action " + this.getClass().getCanonicalName());
	}


	/**
	 * accion control flow.
	 *
	 * @return String
	 */
	public final String execute() {
		SSSBaseAction.LOG.info("executeBase");
		return SUCCESS;
	}

	/**
	 * Filled through setSession as a SessionAware action; every message helper dereferences it, so
	 * none of them can be called before that.
	 */
	private Map<String, Object> session;

	private int auxMarkMenu;

	/**
	 * LoginAction overrides both accessors with its own field, so for that action this one stays
	 * unset.
	 */
	private String redirectAction;

	public final void setSession(Map<String, Object> session) {
		this.session = session;
	}

	protected final Map<String, Object> getSession() {
		return session;
	}

	public final void sendInfoMessage(String infoMessage){
		SSSBaseAction.LOG.debug("Begin sendInfoMessage");
		@SuppressWarnings("unchecked")
		List<String> actionMessages = (ArrayList<String>) session.remove(MYINFO);
		if(actionMessages == null) {
			actionMessages = new ArrayList<String>();
			SSSBaseAction.LOG.debug("actionMessages era null");
		}
		actionMessages.add(infoMessage);
		session.put(MYINFO, actionMessages);
		SSSBaseAction.LOG.debug("End sendInfoMessage");
	}

	public final void sendErrorMessage(String infoError){
		@SuppressWarnings("unchecked")
		List<String> actionErrorMessages = (ArrayList<String>) session.remove(MYERROR);
		if(actionErrorMessages == null) {
			actionErrorMessages = new ArrayList<String>();
		}
		actionErrorMessages.add(infoError);
		session.put(MYERROR, actionErrorMessages);
	}

	public final void retrieveMessages() {
		try {
			@SuppressWarnings("unchecked")
			List<String> actionErrorMessages = (ArrayList<String>) session.remove(MYERROR);
			// With no list stored, remove returns null and this loop throws a
			// NullPointerException, which the catch logs as a warning. Either way the finally
			// leaves an empty list behind, so each queued error is shown only once.
			for (String message : actionErrorMessages) {
				addActionError(message);
			}
		} catch (Exception ex) {
			SSSBaseAction.LOG.warn("No habia errores" + ex);
		} finally {
			session.put(MYERROR, new ArrayList<String>());
		}
		// Info messages are handled the same way, after the errors, and are likewise reset to an
		// empty list whether or not any were queued.
		try {
			@SuppressWarnings("unchecked")
			List<String> actionMessages = (ArrayList<String>) session.remove(MYINFO);
			for (String message : actionMessages) {
				addActionMessage(message);
			}
		} catch (Exception ex) {
			SSSBaseAction.LOG.warn("No habia mensajes" + ex);
		} finally {
			session.put(MYINFO, new ArrayList<String>());
		}
	}


	public final void setAuxMarkMenu(int auxMarkMenu) {
		this.auxMarkMenu = auxMarkMenu;
	}


	public final int getAuxMarkMenu() {
		return auxMarkMenu;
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
