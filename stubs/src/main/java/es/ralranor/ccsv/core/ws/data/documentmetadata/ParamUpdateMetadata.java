package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamUpdateMetadata: the data it carries, as its callers in SSS use it.
 */
public class ParamUpdateMetadata implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String csv;
    private java.util.HashMap<String,Object> newMetadata;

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

    public java.util.HashMap<String,Object> getNewMetadata() {
        return newMetadata;
    }

    public void setNewMetadata(java.util.HashMap<String,Object> newMetadata) {
        this.newMetadata = newMetadata;
    }
}
