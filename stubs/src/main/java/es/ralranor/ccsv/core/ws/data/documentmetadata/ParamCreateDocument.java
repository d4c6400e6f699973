package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamCreateDocument: the data it carries, as its callers in SSS use it.
 */
public class ParamCreateDocument implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private es.ralranor.ccsv.core.util.data.Document document;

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
}
