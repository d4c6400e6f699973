package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IAppealService;

import java.io.Serializable;

/**
 *
 * Manager de acceso al WS de recursos.
 */
public final class AppealManager implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7582777694449812808L;

	// Cliente de consulta de recursos
	/** The appeal client. */
	private static IAppealService appealClient;

	/**
	 * Gets the appeal client.
	 *
	 * @return the appeal client
	 */
	public static IAppealService getAppealClient() {
		return appealClient;
	}

	/**
	 * Sets the appeal client.
	 *
	 * @param appealClient
	 *            the new appeal client
	 */
	public void setAppealClient(final IAppealService appealClient) {
		// This assigns the shared static field, so every AppealManager sees the client from the
		// most recent call.
		AppealManager.appealClient = appealClient;
	}

}
