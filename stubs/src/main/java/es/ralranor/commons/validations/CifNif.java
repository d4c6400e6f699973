package es.ralranor.commons.validations;

/**
 * Stand-in for the ralranor commons NIF/NIE/CIF validator.
 */
public final class CifNif {

    private CifNif() {
    }

    public static boolean isValidCIFNIF(String value) {
        throw new UnsupportedOperationException("not yet");
    }
}
