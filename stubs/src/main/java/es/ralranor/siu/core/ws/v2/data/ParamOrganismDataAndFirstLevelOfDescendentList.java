package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ParamOrganismDataAndFirstLevelOfDescendentList: the data it carries, as its callers in SSS use it.
 */
public class ParamOrganismDataAndFirstLevelOfDescendentList implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String organismCode;
    private String applicationId;

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(String organismCode) {
        this.organismCode = organismCode;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
