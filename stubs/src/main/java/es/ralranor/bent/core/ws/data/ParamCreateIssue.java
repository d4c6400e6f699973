package es.ralranor.bent.core.ws.data;

/**
 * Stand-in for the inter-organism inbox (BENT) client class ParamCreateIssue: the data it carries, as its callers in SSS use it.
 */
public class ParamCreateIssue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private String[] csv;
    private String description;
    private String receiverOrgCode;
    private String registryInNumber;
    private String senderDni;
    private String senderName;
    private String insertRegistry;
    private String userNif;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String[] getCsv() {
        return csv;
    }

    public void setCsv(String[] csv) {
        this.csv = csv;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReceiverOrgCode() {
        return receiverOrgCode;
    }

    public void setReceiverOrgCode(String receiverOrgCode) {
        this.receiverOrgCode = receiverOrgCode;
    }

    public String getRegistryInNumber() {
        return registryInNumber;
    }

    public void setRegistryInNumber(String registryInNumber) {
        this.registryInNumber = registryInNumber;
    }

    public String getSenderDni() {
        return senderDni;
    }

    public void setSenderDni(String senderDni) {
        this.senderDni = senderDni;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getInsertRegistry() {
        return insertRegistry;
    }

    public void setInsertRegistry(String insertRegistry) {
        this.insertRegistry = insertRegistry;
    }

    public String getUserNif() {
        return userNif;
    }

    public void setUserNif(String userNif) {
        this.userNif = userNif;
    }
}
