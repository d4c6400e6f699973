package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.sss.core.ws.IAttachmentService;

import java.io.Serializable;

/**
 * Almacenamiento del objeto para tener acceso a los WS de adjuntos en el
 * contexto de la sesión
 */
public final class AttachmentManager implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -4093728659629449873L;

	/**
	 * clase para establecer el cliente para acceder a los WS
	 */
	private IAttachmentService attachmentClient;

	/**
	 * @see AttachmentManager#setAttachmentClient(IAttachmentService)
	 * @return attachmentClient
	 */
	public IAttachmentService getAttachmentClient() {
		// Returns null until a client has been set.
		return attachmentClient;
	}

	/**
	 * @see AttachmentManager#attachmentClient
	 * @param attachmentClient
	 */
	public void setAttachmentClient(final IAttachmentService attachmentClient) {
		// The field is not transient, so this client is serialized along with the manager when the
		// session is.
		this.attachmentClient = attachmentClient;
	}

}
