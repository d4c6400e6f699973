package com.quarenia.asf.securityagent;

import com.quarenia.asf.signatureserver.sa.ParamsVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;

import jfactory.exchange.ResultInfo;

/**
 * Stand-in for the signature server (ASF) signature agent.
 */
public final class SecurityAgentSS {

    private SecurityAgentSS() {
    }

    public static ResultInfo checkSignedDataS(byte[] data, String signature, int format, String operationId,
            String applicationId) {
        throw new UnsupportedOperationException("not yet");
    }

    public static ResultVerifyInfoSet verifySignatureS(ParamsVerifyInfo params, String applicationId) {
        throw new UnsupportedOperationException("not yet");
    }
}
