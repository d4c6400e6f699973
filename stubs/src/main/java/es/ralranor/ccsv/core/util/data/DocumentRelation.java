package es.ralranor.ccsv.core.util.data;

/**
 * Stand-in for the document store (CCSV) client class DocumentRelation: the data it carries, as its callers in SSS use it.
 */
public class DocumentRelation implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
