package es.ralranor.ccsv.core.util.data;

/**
 * Stand-in for the document store (CCSV) client class Agent: the data it carries, as its callers in SSS use it.
 */
public class Agent implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String category;
    private String entityType;
    private String identificationNumber;
    private String identificationType;
    private String name;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(String identificationType) {
        this.identificationType = identificationType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
