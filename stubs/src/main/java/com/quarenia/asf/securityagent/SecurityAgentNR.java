package com.quarenia.asf.securityagent;

import com.quarenia.asf.nonrepudiation.sa.DocumentSignInfo;

/**
 * Stand-in for the signature server (ASF) non-repudiation agent.
 */
public final class SecurityAgentNR {

    private SecurityAgentNR() {
    }

    public static DocumentSignInfo getDocumentS(String documentId, String applicationId) {
        throw new UnsupportedOperationException("not yet");
    }
}
