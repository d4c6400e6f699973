package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamProcedureListByOrganism: the data it carries, as its callers in SSS use it.
 */
public class ParamProcedureListByOrganism implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String organismCode;
    private String idEntity;

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(String organismCode) {
        this.organismCode = organismCode;
    }

    public String getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(String idEntity) {
        this.idEntity = idEntity;
    }
}
