package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class Action: the data it carries, as its callers in SSS use it.
 */
public class Action implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String actionCode;
    private String alias;
    private String applicationAlias;
    private String applicationName;
    private String description;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getApplicationAlias() {
        return applicationAlias;
    }

    public void setApplicationAlias(String applicationAlias) {
        this.applicationAlias = applicationAlias;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
