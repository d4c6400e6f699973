package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamGetLastConnection: the data it carries, as its callers in SSS use it.
 */
public class ParamGetLastConnection implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String fiscalAnagram;
    private UserConSearch userConSearch;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getFiscalAnagram() {
        return fiscalAnagram;
    }

    public void setFiscalAnagram(String fiscalAnagram) {
        this.fiscalAnagram = fiscalAnagram;
    }

    public UserConSearch getUserConSearch() {
        return userConSearch;
    }

    public void setUserConSearch(UserConSearch userConSearch) {
        this.userConSearch = userConSearch;
    }
}
