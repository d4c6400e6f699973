package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamGetDocument: the data it carries, as its callers in SSS use it.
 */
public class ParamGetDocument implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String id;
    private String csv;
    private boolean addContent;
    private boolean addSignatures;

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

    public boolean isAddContent() {
        return addContent;
    }

    public void setAddContent(boolean addContent) {
        this.addContent = addContent;
    }

    public boolean isAddSignatures() {
        return addSignatures;
    }

    public void setAddSignatures(boolean addSignatures) {
        this.addSignatures = addSignatures;
    }
}
