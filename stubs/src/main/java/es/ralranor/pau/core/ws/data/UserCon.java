package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class UserCon: the data it carries, as its callers in SSS use it.
 */
public class UserCon implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private java.util.Date lastConnection;

    public java.util.Date getLastConnection() {
        return lastConnection;
    }

    public void setLastConnection(java.util.Date lastConnection) {
        this.lastConnection = lastConnection;
    }
}
