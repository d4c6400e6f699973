package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamGetMetadata: the data it carries, as its callers in SSS use it.
 */
public class ParamGetMetadata implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String csv;
    private String[] metadataNames;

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

    public String[] getMetadataNames() {
        return metadataNames;
    }

    public void setMetadataNames(String[] metadataNames) {
        this.metadataNames = metadataNames;
    }
}
