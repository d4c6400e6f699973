/*
 * Carries an error flag, message and sub-code through plain serializable getters and setters.
 */
package jfactory.exchange;

/**
 * Stand-in for the signature server (ASF) client class ResultInfo: the data it carries, as its callers in SSS use it.
 */
public class ResultInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private boolean error;
    private String message;
    private String subCode;

    public boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
}
