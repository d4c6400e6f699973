package es.ralranor.sss.pub.action.allegation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AllegationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

/**
 * Acción de listado de Alegaciones de un usuario.
 */
@Scope("prototype")
@Namespace("/allegations")
public final class AllegationListAction extends SSSBaseAction {

	/**
	 * Serial class id.
	 */
	private static final long serialVersionUID = 547993179067376216L;

	/**
	 * Objeto Logger obtenido a través de la clase del contexto de la aplicación.
	 */
	private static final Logger LOG = CoreConfig.getLog(AllegationListAction.class);

	/**
	 * Starts empty so the view has a list when the service call fails. The service result may
	 * still replace it with null, hence the check after the call.
	 */
	private List<AllegationBean> allegationList = new ArrayList<AllegationBean>();

	private String namespace;

	private String location;

	/**
	 * Prepara el menú. {@inheritDoc}
	 */
	@Override
	public void prepare() {
		setAuxMarkMenu(3);
	}

	/**
	 * Lista las alegaciones.
	 * @return String
	 */
	@Action(value = "", results = {
			@Result(name = "success", location = "allegation_list", type = "tiles") })
	public String list() {
		LOG.info("Begin list");

		// Loaded before the call so that either failure branch can clear these messages and show
		// only its own error.
		retrieveMessages();

		try {
			// Requires a logged-in user stored under "sessionUserLogin".
			final User user = (User) getSession().get("sessionUserLogin");
			allegationList = AllegationManager.getAllegationClient()
					.getAllegationsByUser(new StringBean(user.getNif()));
			if (allegationList != null) {
				LOG.debug("Número de alegaciones: " + allegationList.size());
			}

		} catch (SssCoreException ex) {
			clearMessages();
			LOG.error("list Error", ex);
			addActionError(getText("allegation.list.error") + MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (Fault f) {
			clearMessages();
			LOG.error("Fault", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			// Only a CXF Fault returns "error"; a service exception still renders the list view
			// with the error added.
			return "error";
		}

		LOG.info("End list");

		return "success";

	}

	/**
	 * Vuelve al listado de alegaciones.
	 * @return Redirección.
	 */
	@Action(value = "back-list", results = {
			@Result(name = "success", type = "redirectAction", location = "${location}") })
	public String backList() {
		// An empty location redirects to this namespace's action named "", which is list().
		setLocation("");
		return "success";
	}

	/**
	 * @return the allegationList
	 */
	public List<AllegationBean> getAllegationList() {
		return allegationList;
	}

	/**
	 * @param allegationList
	 *            the allegationList to set
	 */
	public void setAllegationList(final List<AllegationBean> allegationList) {
		this.allegationList = allegationList;
	}

	/**
	 * @return Devuelve el namespace.
	 */
	public String getNamespace() {
		return Utiles.getNamespace();
	}

	/**
	 * @param namespace
	 *            Namespace.
	 */
	public void setNamespace(final String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(final String location) {
		this.location = location;
	}

}
