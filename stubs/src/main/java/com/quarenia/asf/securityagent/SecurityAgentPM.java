package com.quarenia.asf.securityagent;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;

/**
 * Stand-in for the signature server (ASF) policy manager agent.
 */
public final class SecurityAgentPM {

    private SecurityAgentPM() {
    }

    public static CertAppOperationRestrictionsInfoSet getValidCAsSignS(String applicationId, String operationId,
            String requesterId) {
        throw new UnsupportedOperationException("not yet");
    }
}
