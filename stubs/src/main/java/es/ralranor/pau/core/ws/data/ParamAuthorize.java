package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamAuthorize: the data it carries, as its callers in SSS use it.
 */
public class ParamAuthorize implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationAlias;
    private String fiscalAnagram;
    private String organismCode;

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

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(String organismCode) {
        this.organismCode = organismCode;
    }
}
