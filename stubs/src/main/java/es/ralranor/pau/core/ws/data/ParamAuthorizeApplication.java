package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamAuthorizeApplication: the data it carries, as its callers in SSS use it.
 */
public class ParamAuthorizeApplication implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationAliasA;
    private String applicationAliasB;
    private String ip;
    private String methodCode;

    public String getApplicationAliasA() {
        return applicationAliasA;
    }

    public void setApplicationAliasA(String applicationAliasA) {
        this.applicationAliasA = applicationAliasA;
    }

    public String getApplicationAliasB() {
        return applicationAliasB;
    }

    public void setApplicationAliasB(String applicationAliasB) {
        this.applicationAliasB = applicationAliasB;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }
}
