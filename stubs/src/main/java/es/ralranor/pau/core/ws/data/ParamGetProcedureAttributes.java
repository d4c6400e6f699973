package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamGetProcedureAttributes: the data it carries, as its callers in SSS use it.
 */
public class ParamGetProcedureAttributes implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idEntity;
    private String signature;

    public String getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(String idEntity) {
        this.idEntity = idEntity;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
