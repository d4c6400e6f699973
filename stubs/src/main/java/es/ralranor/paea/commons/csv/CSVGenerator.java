package es.ralranor.paea.commons.csv;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the paea library's verification-code (CSV) generator: a code is the application
 * and subsystem (letters and digits only, at most 5 characters) followed by random characters, 20
 * in all, never repeated within the program.
 */
public class CSVGenerator implements ICSVGenerator {

    /** Letters and digits that cannot be mistaken for one another. */
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int LENGTH = 20;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> ISSUED = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public String generateCSV(String application, String subsystem) {
        String prefix = ((application == null ? "" : application) + (subsystem == null ? "" : subsystem))
                .toUpperCase().replaceAll("[^A-Z0-9]", "");
        if (prefix.length() > 5) {
            prefix = prefix.substring(0, 5);
        }
        String code;
        do {
            StringBuilder sb = new StringBuilder(prefix);
            while (sb.length() < LENGTH) {
                sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
            }
            code = sb.toString();
        } while (!ISSUED.add(code));
        return code;
    }
}
