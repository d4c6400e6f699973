package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultCreateDocument: the data it carries, as its callers in SSS use it.
 */
public class ResultCreateDocument extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
