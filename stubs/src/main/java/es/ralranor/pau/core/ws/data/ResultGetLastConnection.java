package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultGetLastConnection: the data it carries, as its callers in SSS use it.
 */
public class ResultGetLastConnection extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private UserCon userCon;

    public UserCon getUserCon() {
        return userCon;
    }

    public void setUserCon(UserCon userCon) {
        this.userCon = userCon;
    }
}
