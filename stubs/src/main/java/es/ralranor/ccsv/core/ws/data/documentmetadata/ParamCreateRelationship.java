package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamCreateRelationship: the data it carries, as its callers in SSS use it.
 */
public class ParamCreateRelationship implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String csvParent;
    private String csvChild;
    private String idParent;
    private String idChild;
    private es.ralranor.ccsv.core.util.data.DocumentRelation relationship;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCsvParent() {
        return csvParent;
    }

    public void setCsvParent(String csvParent) {
        this.csvParent = csvParent;
    }

    public String getCsvChild() {
        return csvChild;
    }

    public void setCsvChild(String csvChild) {
        this.csvChild = csvChild;
    }

    public String getIdParent() {
        return idParent;
    }

    public void setIdParent(String idParent) {
        this.idParent = idParent;
    }

    public String getIdChild() {
        return idChild;
    }

    public void setIdChild(String idChild) {
        this.idChild = idChild;
    }

    public es.ralranor.ccsv.core.util.data.DocumentRelation getRelationship() {
        return relationship;
    }

    public void setRelationship(es.ralranor.ccsv.core.util.data.DocumentRelation relationship) {
        this.relationship = relationship;
    }
}
