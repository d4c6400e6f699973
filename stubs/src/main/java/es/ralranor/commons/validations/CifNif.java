package es.ralranor.commons.validations;

/**
 * Stand-in for the ralranor commons NIF/NIE/CIF validator: checks the control character of a
 * Spanish NIF (8 digits and a letter; also K, L and M NIFs), NIE (X, Y or Z, 7 digits and a
 * letter) or CIF (an organisation letter, 7 digits and a control digit or letter).
 */
public final class CifNif {

    private static final String NIF_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";
    private static final String CIF_LETTERS = "JABCDEFGHI";

    private CifNif() {
    }

    public static boolean isValidCIFNIF(String value) {
        if (value == null) {
            return false;
        }
        String code = value.trim().toUpperCase().replace("-", "").replace(" ", "");
        if (code.matches("[0-9]{8}[A-Z]")) {
            return nifLetter(code.substring(0, 8)) == code.charAt(8);
        }
        if (code.matches("[XYZ][0-9]{7}[A-Z]")) {
            return nifLetter("XYZ".indexOf(code.charAt(0)) + code.substring(1, 8)) == code.charAt(8);
        }
        if (code.matches("[KLM][0-9]{7}[A-Z]")) {
            return nifLetter(code.substring(1, 8)) == code.charAt(8);
        }
        if (code.matches("[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]")) {
            return validCif(code);
        }
        return false;
    }

    private static char nifLetter(String digits) {
        return NIF_LETTERS.charAt((int) (Long.parseLong(digits) % 23));
    }

    private static boolean validCif(String code) {
        int sum = 0;
        for (int i = 1; i <= 7; i++) {
            int digit = code.charAt(i) - '0';
            if (i % 2 == 0) {
                sum += digit;
            } else {
                int doubled = digit * 2;
                sum += doubled / 10 + doubled % 10;
            }
        }
        int control = (10 - sum % 10) % 10;
        char first = code.charAt(0);
        char last = code.charAt(8);
        boolean letterOnly = "KPQRSNW".indexOf(first) >= 0;
        boolean digitOnly = "ABEH".indexOf(first) >= 0;
        boolean digitOk = last == (char) ('0' + control);
        boolean letterOk = last == CIF_LETTERS.charAt(control);
        if (letterOnly) {
            return letterOk;
        }
        if (digitOnly) {
            return digitOk;
        }
        return digitOk || letterOk;
    }
}
