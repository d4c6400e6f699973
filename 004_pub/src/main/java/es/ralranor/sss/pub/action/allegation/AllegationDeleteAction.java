package es.ralranor.sss.pub.action.allegation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.data.manager.AllegationManager;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.springframework.context.annotation.Scope;

/**
 * Action de borrado de Alegaciones.
 */
@Scope("prototype")
@Namespace("/allegations")
public final class AllegationDeleteAction extends SSSBaseAction {

	/**
	 * Serial class id.
	 */
	private static final long serialVersionUID = -8296384272818828356L;

	/**
	 * Objeto Logger obtenido a través de la clase del contexto de la aplicación.
	 */
	private static final Logger LOG = CoreConfig.getLog(AllegationDeleteAction.class);

	/**
	 * Bound from the confirm-delete path and sent back with the delete request. delete() parses it
	 * as a long, so a non-numeric or missing value ends in the NumberFormatException branch.
	 */
	private String processId;

	private String processTitle;

	private String entidad;

	/** Es la url a la que hay que redireccionar tras el borrado de alegación. */
	private String location;

	/**
	 * Prepara el menú. {@inheritDoc}
	 */
	@Override
	public void prepare() {
		setAuxMarkMenu(3);
	}

	/**
	 * Muestra la pantalla de confirmación del borrado.
	 * @return Nombre de la vista de confirmación
	 */
	@Action(value = "confirm-delete/{processId}/{entidad}/{processTitle}", results = { @Result(name = "confirm_success", location = "confirm_delete", type = "tiles") })
	public String remove() {
		// Se indica que la entidad a borrar es una alegación
		setEntidad("alegacion");
		// Overrides the entidad segment taken from the path, so the confirmation view always
		// receives "alegacion".
		return "confirm_success";
	}

	/**
	 * Borra la alegación.
	 * @return Nombre de la vista
	 */
	@Action(value = "delete", results = {
			@Result(name = "success", location = "${location}", type = "redirectAction") })
	public String delete() {
		LOG.debug("Begin delete");

		final AllegationBean allegationBean = new AllegationBean();

		try {

			// Requires a logged-in user stored under "sessionUserLogin"; its NIF is sent along
			// with the process id.
			final User usuario = (User) getSession().get("sessionUserLogin");

			allegationBean.setProcessId(Long.parseLong(processId));
			allegationBean.setUsuario(usuario.getNif());

			LOG.debug("Se va a borrar la alegacion con id: " + allegationBean.getProcessId());

			AllegationManager.getAllegationClient().deleteAllegation(allegationBean);

			sendInfoMessage(
					MessagesUtils.formatMessage(getText("allegation.delete.ok"), new Object[] { processTitle }));

			LOG.debug("Eliminada correctamente la alegación");

		} catch (SssCoreException ex) {
			LOG.warn("Error al eliminar la alegación", ex);
			// A service rejection still falls through to the "success" redirect, carrying the
			// title-based message plus the service's text after a colon.
			sendErrorMessage(
					MessagesUtils.formatMessage(getText("allegation.delete.error"), new Object[] { processTitle })
							+ MessagesUtils.noNullWithColon(ex.getMsg()));
		} catch (NumberFormatException ex) {
			LOG.error("delete Error", ex);
			addActionError(getText("allegation.delete.error"));
		} catch (Fault f) {
			// Only a CXF Fault stops the redirect and returns "error".
			LOG.error("Fault error", f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return "error";
		}

		LOG.debug("End delete");
		// An empty location makes the redirect target the action named "" in this namespace, which
		// is the allegation list.
		setLocation("");
		return "success";
	}

	/**
	 * @return the processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * @param processId
	 *            the processId to set
	 */
	public void setProcessId(final String processId) {
		this.processId = processId;
	}

	/**
	 * @return the entidad
	 */
	public String getEntidad() {
		return entidad;
	}

	/**
	 * @param entidad
	 *            the entidad to set
	 */
	public void setEntidad(final String entidad) {
		this.entidad = entidad;
	}

	/**
	 * @param processTitle
	 *            the processTitle to set
	 */
	public void setProcessTitle(final String processTitle) {
		this.processTitle = processTitle;
	}

	/**
	 * @return the processTitle
	 */
	public String getProcessTitle() {
		return processTitle;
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
