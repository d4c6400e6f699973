package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class OrganismAdditionalData: the data it carries, as its callers in SSS use it.
 */
public class OrganismAdditionalData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private boolean root;
    private String fiscalIdentity;
    private String organismCode;
    private String name;

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getFiscalIdentity() {
        return fiscalIdentity;
    }

    public void setFiscalIdentity(String fiscalIdentity) {
        this.fiscalIdentity = fiscalIdentity;
    }

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(String organismCode) {
        this.organismCode = organismCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
