package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultProcedureDetail: the data it carries, as its callers in SSS use it.
 */
public class ResultProcedureDetail extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Procedure procedure;

    public Procedure getProcedure() {
        return procedure;
    }

    public void setProcedure(Procedure procedure) {
        this.procedure = procedure;
    }
}
