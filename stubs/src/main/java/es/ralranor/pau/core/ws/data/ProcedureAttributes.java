package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ProcedureAttributes: the data it carries, as its callers in SSS use it.
 */
public class ProcedureAttributes implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
