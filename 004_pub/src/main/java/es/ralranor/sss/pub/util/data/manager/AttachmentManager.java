package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IAttachmentService;

import java.io.Serializable;

/**
 * Manager de acceso al WS de acceso a archivos
 */
public final class AttachmentManager implements Serializable {

    /**
     * Indicador de versión
     */
    private static final long serialVersionUID = 4136820023070436502L;
    
    /**
     * cliente de acceso a archivos
     */
    private IAttachmentService attachmentClient;

    /**
     * Asocia el cliente de archivos
     * @param AttachmentService
     */
    public void setAttachmentClient(final IAttachmentService AttachmentService) {
	// This client is stored per instance. The getter returns null until this method has been
	// called.
	this.attachmentClient = AttachmentService;
    }

    /**
     * Obtiene el cliente de Archivos
     * @return cliente de Archivos
     */
    public IAttachmentService getAttachmentClient() {
	return attachmentClient;
    }

}
