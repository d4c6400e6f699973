package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IConsentManifestationService;

import java.io.Serializable;

public final class ConsentManifestationManager implements Serializable {

    private static final long serialVersionUID = 8085114601733495428L;

    // Cliente de manifestación de consentimiento
    /** The consent manifestation client. */
    private static IConsentManifestationService consentManifestationClient;
    
    /**
     * 
     * @return cliente de manifestación de consentimiento
     */
    public static IConsentManifestationService getConsentManifestationClient() {
        return consentManifestationClient;
    }
    
    /**
     * 
     * @param consentManifestationClientIn cliente de manifestación de consentimiento
     */
    public void setConsentManifestationClient(
	    final IConsentManifestationService consentManifestationClientIn) {
	// The static field is shared by all instances. Static state is not serialized, so it is never
	// restored from a serialized instance.
	ConsentManifestationManager.consentManifestationClient = consentManifestationClientIn;
    }
}
