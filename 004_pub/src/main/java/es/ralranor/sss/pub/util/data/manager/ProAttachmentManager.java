package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IProcAttachmentService;

import java.io.Serializable;

/**
 * The Class ProAttachmentManager.
 */
public final class ProAttachmentManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -4293122591589728701L;

    // Cliente de anexos de procedimiento
    /** The procedure attachment client. */
    private static IProcAttachmentService procAttachmentClient;

    /**
     * Gets the procedure attachment client.
     * 
     * @return the procedure attachment client
     */
    public static IProcAttachmentService getProcAttachmentClient() {
	return procAttachmentClient;
    }

    /**
     * Sets the procedure attachment client.
     * 
     * @param procAttachmentClientIn
     *            the new procedure attachment client
     */
    public void setProcAttachmentClient(
	    final IProcAttachmentService procAttachmentClientIn) {

	// Static assignment: every ProAttachmentManager and every static getter call shares this
	// client. A later call replaces it for all callers.
	ProAttachmentManager.procAttachmentClient = procAttachmentClientIn;
    }

}
