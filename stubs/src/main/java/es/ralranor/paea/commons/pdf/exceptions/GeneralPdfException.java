package es.ralranor.paea.commons.pdf.exceptions;

/**
 * Stand-in for the paea library's PDF band error.
 */
public class GeneralPdfException extends Exception {

    private static final long serialVersionUID = 1L;

    public GeneralPdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
