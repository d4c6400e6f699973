package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IAllegationService;

import java.io.Serializable;

/**
 * The Class AllegationManager.
 */
public final class AllegationManager implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 6025066245612757209L;

    // Cliente de módulo de alegaciones
    /** The allegation client. */
    private static IAllegationService allegationClient;

    /**
     * Gets the allegation client.
     *
     * @return the allegation client
     */
    public static IAllegationService getAllegationClient() {
	return allegationClient;
    }

    /**
     * Sets the allegation client.
     *
     * @param allegationClientIn the new allegation client
     */
    public void setAllegationClient(final IAllegationService allegationClientIn) {
	// The field is static, so this instance setter replaces the one client shared by all instances
	// and by the static getter. The last call wins.
	allegationClient = allegationClientIn;
    }

}
