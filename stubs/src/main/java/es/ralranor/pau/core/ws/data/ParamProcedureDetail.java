package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamProcedureDetail: the data it carries, as its callers in SSS use it.
 */
public class ParamProcedureDetail implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
