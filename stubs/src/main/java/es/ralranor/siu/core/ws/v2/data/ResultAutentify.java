package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ResultAutentify: the data it carries, as its callers in SSS use it.
 */
public class ResultAutentify extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private User user;
    private Role[] roles;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Role[] getRoles() {
        return roles;
    }

    public void setRoles(Role[] roles) {
        this.roles = roles;
    }
}
