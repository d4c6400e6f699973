package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IAuthorizedService;

import java.io.Serializable;

/**
 * The Class AuthorizedManager.
 */
public final class AuthorizedManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -8250924568166786515L;

    // Cliente de acceso a datos de autorizados
    /** The authorized client. */
    private IAuthorizedService authorizedClient;

    /**
     * Sets the authorized client.
     *
     * @param authorizedClient the new authorized client
     */
    public void setAuthorizedClient(final IAuthorizedService authorizedClient) {
	// The client is kept per instance. A new AuthorizedManager has a null client until it is set.
	this.authorizedClient = authorizedClient;
    }

    /**
     * Gets the authorized client.
     *
     * @return the authorized client
     */
    public IAuthorizedService getAuthorizedClient() {
	return authorizedClient;
    }

}
