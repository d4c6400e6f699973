package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.pau.core.ws.IInfoService;

import java.io.Serializable;

/**
 * The Class PauManager.
 */
public final class PauManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8854420114725899965L;

    /**
     * cliente de PAU
     */
    private transient IInfoService pauClient;

    /**
     * Asocia el cliente de PAU.
     * @param pauClientIn the new PAU client
     */
    public void setPAUClient(final IInfoService pauClientIn) {
	// The field is transient, so it is not serialized and is null after deserialization until it
	// is set again.
	pauClient = pauClientIn;
    }

     /**
      * Obtiene el cliente de PAU.
      * @return cliente de PAU
      */
    public IInfoService getPAUClient() {
	return this.pauClient;
    }
}
