package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.sss.core.ws.IFolderService;

import java.io.Serializable;

/**
 * Almacenamiento del objeto para tener acceso a los WS de periodos de subsanación
 * en el contexto de la sesión
 */
public final class FolderManager implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -7900799346754838930L;

	/**
	 * clase para establecer el cliente para acceder a los WS
	 */
	private IFolderService folderClient;

	/**
	 * @see FolderManager#folderClient 
	 * @param folderService 
	 */
	public void setFolderClient(final IFolderService folderService) {
		// Kept as given, null included. The field is not transient, so it is serialized with the
		// session.
		this.folderClient = folderService;
	}
	
	/**
	 * @return folderClient 
	 * @see FolderManager#folderClient 
	 */
	public IFolderService getFolderClient() {
		// Returns null until the setter runs.
		return folderClient;
	}

}
