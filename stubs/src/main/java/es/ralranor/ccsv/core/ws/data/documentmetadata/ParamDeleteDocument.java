package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamDeleteDocument: the data it carries, as its callers in SSS use it.
 */
public class ParamDeleteDocument implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String id;
    private String csv;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(String csv) {
        this.csv = csv;
    }
}
