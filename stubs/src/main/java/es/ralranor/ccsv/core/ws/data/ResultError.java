package es.ralranor.ccsv.core.ws.data;

/**
 * Stand-in for the document store (CCSV) client class ResultError: the data it carries, as its callers in SSS use it.
 */
public class ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String returnCode;
    private int errorCode;
    private String errorMessage;
    private String exception;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
