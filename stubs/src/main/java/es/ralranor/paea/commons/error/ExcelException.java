package es.ralranor.paea.commons.error;

/**
 * Stand-in for the paea library's Excel reading error.
 */
public class ExcelException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcelException(String message, Throwable cause) {
        super(message, cause);
    }
}
