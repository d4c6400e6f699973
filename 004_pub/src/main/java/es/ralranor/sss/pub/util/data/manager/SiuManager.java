package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.siu.core.ws.v2.IInfoServices;

import java.io.Serializable;

/**
 * cliente de SIU. 
 */
public final class SiuManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 7986893116134309456L;

    /**
     * cliente de SIU.
     */
    private transient IInfoServices siuClient;

    /**
     * Asocia el cliente de SIU.
     * @param siuClient the new SIU client
     */
    public void setSIUClient(final IInfoServices siuClient) {
	// siuClient is transient, so a deserialized SiuManager has a null client until this setter
	// runs again.
	this.siuClient = siuClient;
    }

    /**
     * Obtiene el cliente de SIU.
     * @return cliente de SIU
     */
    public IInfoServices getSIUClient() {
	return this.siuClient;
    }

}
