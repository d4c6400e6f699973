package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.sss.core.ws.IAmendmentPeriodService;

import java.io.Serializable;

/**
 * Almacenamiento del objeto para tener acceso a los WS de periodos de
 * subsanación en el contexto de la sesión
 */
public final class AmendmentPeriodManager  implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -7843140579100087332L;

	/**
	 * clase para establecer el cliente para acceder a los WS
	 */
	private IAmendmentPeriodService amendmentPeriodClient;


	/**
	 * @see AmendmentPeriodManager#amendmentPeriodClient 
	 * @param amendmentPeriodService 
	 */
	public void setAmendmentPeriodClient( final  IAmendmentPeriodService amendmentPeriodService) {
		// Stores the client as given; null is accepted and is what the getter then returns. The
		// field is not transient, so it is written out with the session.
		this.amendmentPeriodClient = amendmentPeriodService;
	}

	/**
	 * @return amendmentPeriodClient 
	 * @see AmendmentPeriodManager#setAmendmentPeriodClient(IAmendmentPeriodService)
	 */
	public IAmendmentPeriodService getAmendmentPeriodClient() {
		// Returns null until the setter has been called.
		return amendmentPeriodClient;
	}
}
