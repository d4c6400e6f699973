package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.sss.core.ws.IAuthorizedService;

import java.io.Serializable;

/**
 * Almacenamiento del objeto para tener acceso a los WS de autorizados en el
 * contexto de la sesión
 */
public final class AuthorizedManager implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -481145865814215862L;

	/**
	 * clase para establecer el cliente para acceder a los WS
	 */
	private IAuthorizedService authorizedClient;

	/**
	 * @see AuthorizedManager#authorizedClient 
	 * @param authorizedService 
	 */
	public void setAuthorizedClient(final IAuthorizedService authorizedService) {
		// The reference is kept as is, null included. Being non-transient, it travels with the
		// serialized session.
		this.authorizedClient = authorizedService;
	}

	/**
	 * @return authorizedClient 
	 * @see AuthorizedManager#setAuthorizedClient(IAuthorizedService) 
	 */
	public IAuthorizedService getAuthorizedClient() {
		// Returns null while no client has been set.
		return authorizedClient;
	}
}
