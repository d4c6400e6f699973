package es.ralranor.sss.priv.util.data.manager;

import es.ralranor.pau.core.ws.IInfoService;

import java.io.Serializable;

/**
 * Almacenamiento del objeto de conexión con el PAU
 */
public final class PauManager implements Serializable {

	/**
	 * Serialversionuid de la clase
	 */
	private static final long serialVersionUID = -6791851025007802230L;

	/**
	 * Cliente de conexion hacia el PAU
	 */
	private transient IInfoService pauClient;

	/**
	 * @param pAUClient the pAUClient to set
	 */
	public void setPAUClient(IInfoService pAUClient) {
	    // The field is transient, so after the session is deserialized it is null and must be set
	    // again.
	    this.pauClient = pAUClient;
	}

	/**
	 * May return null before the setter runs or after deserialization.
	 */
	public IInfoService getPAUClient() {
	    return pauClient;
	}
}
