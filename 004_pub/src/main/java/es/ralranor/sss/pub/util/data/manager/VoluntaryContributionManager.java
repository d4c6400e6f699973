package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IVoluntaryContributionService;

import java.io.Serializable;

/**
 * The Class VoluntaryContributionManager.
 */
public final class VoluntaryContributionManager implements Serializable {
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8667390213493930141L;

    // Cliente de aportaciones voluntarias
    /** The voluntary contribution client. */
    private static IVoluntaryContributionService voluntaryContributionClient;
    
    /**
     * Gets the voluntary contribution client.
     *
     * @return the voluntary contribution client
     */
    public static IVoluntaryContributionService getVoluntaryContributionClient() {
        return voluntaryContributionClient;
    }
    
    /**
     * Sets the voluntary contribution client.
     *
     * @param voluntaryContributionClientIn the new voluntary contribution client
     */
    public void setVoluntaryContributionClient(
	    final IVoluntaryContributionService voluntaryContributionClientIn) {
	// This overwrites the single static client used by all callers of the static getter. Static
	// state is not serialized with an instance.
	VoluntaryContributionManager.voluntaryContributionClient = voluntaryContributionClientIn;
    }
}
