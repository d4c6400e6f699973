package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultVerifyDocumentMetadata: the data it carries, as its callers in SSS use it.
 */
public class ResultVerifyDocumentMetadata extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private java.util.List<MetadataValueVerification> metadataValueVerificationList;

    public java.util.List<MetadataValueVerification> getMetadataValueVerificationList() {
        return metadataValueVerificationList;
    }

    public void setMetadataValueVerificationList(java.util.List<MetadataValueVerification> metadataValueVerificationList) {
        this.metadataValueVerificationList = metadataValueVerificationList;
    }
}
