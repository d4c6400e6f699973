package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultGetProcedureAttributes: the data it carries, as its callers in SSS use it.
 */
public class ResultGetProcedureAttributes extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private ProcedureAttributes[] procedureAttributes;

    public ProcedureAttributes[] getProcedureAttributes() {
        return procedureAttributes;
    }

    public void setProcedureAttributes(ProcedureAttributes[] procedureAttributes) {
        this.procedureAttributes = procedureAttributes;
    }
}
