package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IGeneralApplicationService;

import java.io.Serializable;

/**
 *
 * Manager de acceso al WS de acceso al Expediente de Solicitud General.
 */
public final class GeneralApplicationManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -4725464666425236397L;

    // Cliente de consulta del Expediente de Solicitud General
    /** The generalApplication client. */
    private static IGeneralApplicationService generalApplicationClient;

    /**
     * Gets the generalApplication client.
     * 
     * @return the generalApplication client
     */
    public static IGeneralApplicationService getGeneralApplicationClient() {
	return generalApplicationClient;
    }

    /**
     * Sets the generalApplication client.
     * 
     * @param generalApplicationClient
     *            the new generalApplication client
     */
    public void setGeneralApplicationClient(
	    final IGeneralApplicationService generalApplicationClient) {
	// The instance setter writes the static field, so the client is global to the class loader.
	// The static getter returns null until some instance has called this.
	GeneralApplicationManager.generalApplicationClient = generalApplicationClient;
    }

}
