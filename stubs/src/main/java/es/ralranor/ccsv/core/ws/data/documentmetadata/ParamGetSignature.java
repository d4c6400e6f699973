package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamGetSignature: the data it carries, as its callers in SSS use it.
 */
public class ParamGetSignature implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String signatureId;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(String signatureId) {
        this.signatureId = signatureId;
    }
}
