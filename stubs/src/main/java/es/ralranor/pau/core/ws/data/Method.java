package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class Method: the data it carries, as its callers in SSS use it.
 */
public class Method implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String methodCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }
}
