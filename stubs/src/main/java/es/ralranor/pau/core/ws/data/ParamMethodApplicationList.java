package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamMethodApplicationList: the data it carries, as its callers in SSS use it.
 */
public class ParamMethodApplicationList implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;

    public ParamMethodApplicationList() {
    }

    public ParamMethodApplicationList(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
