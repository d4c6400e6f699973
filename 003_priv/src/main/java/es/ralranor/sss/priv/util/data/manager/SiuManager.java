package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.siu.core.ws.v2.IInfoServices;

import java.io.Serializable;

/**
 * Almacenamiento del objeto de conexión con el SIU
 */
public final class SiuManager implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -78496336585449606L;

	/**
	 * Cliente de conexion hacia el SIU
	 */
	private transient IInfoServices siuClient;

	/**
	 * @param siuClient the siuClient
	 */
	public void setSIUClient(final IInfoServices siuClient) {
		// Transient field: once the session is deserialized it reads null until this setter is
		// called again.
		this.siuClient = siuClient;
	}

	/**
	 * Null before setting or after deserialization.
	 */
	public IInfoServices getSIUClient() {
		return siuClient;
	}
}
