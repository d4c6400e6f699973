package es.ralranor.bent.core.ws.error;

/**
 * Stand-in for the inter-organism inbox (BENT) service's fault.
 */
public class InternalCoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public InternalCoreException(String message) {
        super(message);
    }
}
