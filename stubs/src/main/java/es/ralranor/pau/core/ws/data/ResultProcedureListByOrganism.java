package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultProcedureListByOrganism: the data it carries, as its callers in SSS use it.
 */
public class ResultProcedureListByOrganism extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Procedure[] procedures;

    public Procedure[] getProcedures() {
        return procedures;
    }

    public void setProcedures(Procedure[] procedures) {
        this.procedures = procedures;
    }
}
