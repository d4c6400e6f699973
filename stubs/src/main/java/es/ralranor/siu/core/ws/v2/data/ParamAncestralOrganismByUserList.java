package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ParamAncestralOrganismByUserList: the data it carries, as its callers in SSS use it.
 */
public class ParamAncestralOrganismByUserList implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String token;
    private String originalToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginalToken() {
        return originalToken;
    }

    public void setOriginalToken(String originalToken) {
        this.originalToken = originalToken;
    }
}
