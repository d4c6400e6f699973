package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultAuthorize: the data it carries, as its callers in SSS use it.
 */
public class ResultAuthorize extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Role[] role;

    public Role[] getRole() {
        return role;
    }

    public void setRole(Role[] role) {
        this.role = role;
    }
}
