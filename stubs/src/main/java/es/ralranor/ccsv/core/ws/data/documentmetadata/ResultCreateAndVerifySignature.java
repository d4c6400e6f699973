package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultCreateAndVerifySignature: the data it carries, as its callers in SSS use it.
 */
public class ResultCreateAndVerifySignature extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String documentumId;
    private String signatureId;

    public String getDocumentumId() {
        return documentumId;
    }

    public void setDocumentumId(String documentumId) {
        this.documentumId = documentumId;
    }

    public String getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(String signatureId) {
        this.signatureId = signatureId;
    }
}
