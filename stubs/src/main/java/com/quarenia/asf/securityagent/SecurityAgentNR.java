package com.quarenia.asf.securityagent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.quarenia.asf.nonrepudiation.sa.DocumentInfo;
import com.quarenia.asf.nonrepudiation.sa.DocumentSignInfo;

/**
 * Stand-in for the signature server (ASF) non-repudiation agent: returns the signature document
 * that a verification through {@link SecurityAgentSS#verifySignatureS} kept under its document id
 * (the callers store it as the "upgraded" signature; this stand-in does not upgrade signatures, so
 * it is the verified CMS signature itself, DER). Kept in memory, the latest 1000.
 */
public final class SecurityAgentNR {

    private static final int KEPT = 1000;

    private static final Map<String, byte[]> DOCUMENTS = Collections.synchronizedMap(
            new LinkedHashMap<String, byte[]>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                    return size() > KEPT;
                }
            });

    private SecurityAgentNR() {
    }

    static String keep(byte[] document) {
        String id = UUID.randomUUID().toString();
        DOCUMENTS.put(id, document.clone());
        return id;
    }

    public static DocumentSignInfo getDocumentS(String documentId, String applicationId) {
        DocumentSignInfo result = new DocumentSignInfo();
        byte[] document = documentId == null ? null : DOCUMENTS.get(documentId);
        if (document == null) {
            result.setResultInfo(SecurityAgentSS.info(true, "NR_GD_NOTFOUND", "No existe el documento " + documentId));
            return result;
        }
        DocumentInfo info = new DocumentInfo();
        info.setDocumentData(document.clone());
        result.setDocumentInfo(info);
        result.setResultInfo(SecurityAgentSS.info(false, "NR_GD_OK", "Documento recuperado"));
        return result;
    }
}
