package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamGetDocumentSignatures: the data it carries, as its callers in SSS use it.
 */
public class ParamGetDocumentSignatures implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String csv;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(String csv) {
        this.csv = csv;
    }
}
