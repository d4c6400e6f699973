package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.ISubmissionService;

import java.io.Serializable;

/**
 * Manager de acceso al WS de solicitud Pública.
 */
public final class SubmissionManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -1493108480389068538L;

    // Cliente de acceso a solicitud pública
    /** The submission client. */
    private ISubmissionService submissionClient;

    /**
     * Asocia el cliente de solicitud pública.
     * @param submissionClientIn the new submission client
     */
    public void setSubmissionClient(
	    final ISubmissionService submissionClientIn) {
	// The client is stored per instance and is part of the serialized state, unlike the transient
	// clients in PauManager and SiuManager.
	this.submissionClient = submissionClientIn;
    }

    /**
     * Obtiene el cliente de solicitud pública.
     * @return cliente de WS de solicitud pública
     */
    public ISubmissionService getSubmissionClient() {
	return submissionClient;
    }
}
