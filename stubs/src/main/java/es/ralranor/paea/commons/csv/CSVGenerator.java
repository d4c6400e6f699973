package es.ralranor.paea.commons.csv;

/**
 * Stand-in for the paea library's verification-code (CSV) generator.
 */
public class CSVGenerator implements ICSVGenerator {

    @Override
    public String generateCSV(String application, String subsystem) {
        throw new UnsupportedOperationException("not yet");
    }
}
