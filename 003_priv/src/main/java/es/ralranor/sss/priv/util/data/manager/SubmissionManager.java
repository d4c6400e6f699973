package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.sss.core.ws.ISubmissionService;

import java.io.Serializable;

/**
 * Almacenamiento del objeto para tener acceso a los WS de presentación en el
 * contexto de la sesión
 */
public final class SubmissionManager implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -7281328047718950765L;

	/**
	 * clase para establecer el cliente para acceder a los WS
	 */
	private ISubmissionService submissionClient;

	/**
	 * @see SubmissionManager#submissionClient 
	 * @param submissionService 
	 */
	public void setSubmissionClient( final ISubmissionService submissionService){
		// Kept as given, null included. Not transient, so it is serialized with the session.
		this.submissionClient = submissionService;
	}

	/**
	 * @return submissionClient 
	 * @see SubmissionManager#setSubmissionClient(ISubmissionService)
	 */
	public ISubmissionService getSubmissionClient() {
		// Returns null until a client has been set.
		return submissionClient;
	}
}
