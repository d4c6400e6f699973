package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ResultOrganismAdditionalData: the data it carries, as its callers in SSS use it.
 */
public class ResultOrganismAdditionalData extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private OrganismAdditionalData organismAdditionalData;

    public OrganismAdditionalData getOrganismAdditionalData() {
        return organismAdditionalData;
    }

    public void setOrganismAdditionalData(OrganismAdditionalData organismAdditionalData) {
        this.organismAdditionalData = organismAdditionalData;
    }
}
