package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamVerifyDocumentMetadata: the data it carries, as its callers in SSS use it.
 */
public class ParamVerifyDocumentMetadata implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private es.ralranor.ccsv.core.util.data.Document document;
    private String documentType;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public es.ralranor.ccsv.core.util.data.Document getDocument() {
        return document;
    }

    public void setDocument(es.ralranor.ccsv.core.util.data.Document document) {
        this.document = document;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
