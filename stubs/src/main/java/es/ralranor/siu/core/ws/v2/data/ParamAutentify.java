package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ParamAutentify: the data it carries, as its callers in SSS use it.
 */
public class ParamAutentify implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String token;
    private String originalToken;
    private String organismCode;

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

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(String organismCode) {
        this.organismCode = organismCode;
    }
}
