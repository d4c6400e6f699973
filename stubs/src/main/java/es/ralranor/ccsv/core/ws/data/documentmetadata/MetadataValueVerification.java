package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class MetadataValueVerification: the data it carries, as its callers in SSS use it.
 */
public class MetadataValueVerification implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String metadataName;
    private String errorMessage;

    public String getMetadataName() {
        return metadataName;
    }

    public void setMetadataName(String metadataName) {
        this.metadataName = metadataName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
