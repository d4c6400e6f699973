package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ParamProcedureListByUser: the data it carries, as its callers in SSS use it.
 */
public class ParamProcedureListByUser implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String fiscalAnagram;

    public String getFiscalAnagram() {
        return fiscalAnagram;
    }

    public void setFiscalAnagram(String fiscalAnagram) {
        this.fiscalAnagram = fiscalAnagram;
    }
}
