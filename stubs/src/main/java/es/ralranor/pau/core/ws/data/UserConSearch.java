package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class UserConSearch: the data it carries, as its callers in SSS use it.
 */
public class UserConSearch implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationAlias;
    private String fiscalAnagram;

    public String getApplicationAlias() {
        return applicationAlias;
    }

    public void setApplicationAlias(String applicationAlias) {
        this.applicationAlias = applicationAlias;
    }

    public String getFiscalAnagram() {
        return fiscalAnagram;
    }

    public void setFiscalAnagram(String fiscalAnagram) {
        this.fiscalAnagram = fiscalAnagram;
    }
}
