package es.ralranor.commons.avisar.ws.data;

/**
 * Stand-in for the notices service (avisar) client class ResultError: the data it carries, as its callers in SSS use it.
 */
public class ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String error;
    private String errorMsg;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
