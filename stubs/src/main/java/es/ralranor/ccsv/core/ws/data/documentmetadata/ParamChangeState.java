package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamChangeState: the data it carries, as its callers in SSS use it.
 */
public class ParamChangeState implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String csv;
    private String state;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
