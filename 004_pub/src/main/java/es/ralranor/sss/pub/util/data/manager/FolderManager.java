package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IFolderService;

import java.io.Serializable;

/**
 * The folder client is per instance. The getter returns whatever was last set, including null.
 */
public final class FolderManager implements Serializable {

    private static final long serialVersionUID = -5048869563013067494L;
    
    /**
     * cliente de acceso a carpetas
     */
    private IFolderService folderClient;

    /**
     * Asocia el cliente de carpetas
     * @param folderClientIn
     */
    public void setFolderClient(final IFolderService folderClientIn) {
	this.folderClient = folderClientIn;
    }

    /**
     * Obtiene el cliente de carpetas
     * @return cliente de WS de carpetas
     */
    public IFolderService getFolderClient() {
	return folderClient;
    }
}
