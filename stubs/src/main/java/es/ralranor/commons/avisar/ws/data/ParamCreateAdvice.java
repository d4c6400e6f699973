package es.ralranor.commons.avisar.ws.data;

/**
 * Stand-in for the notices service (avisar) client class ParamCreateAdvice: the data it carries, as its callers in SSS use it.
 */
public class ParamCreateAdvice implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idApplication;
    private Advice oAdvice;

    public String getIdApplication() {
        return idApplication;
    }

    public void setIdApplication(String idApplication) {
        this.idApplication = idApplication;
    }

    public Advice getoAdvice() {
        return oAdvice;
    }

    public void setoAdvice(Advice oAdvice) {
        this.oAdvice = oAdvice;
    }
}
