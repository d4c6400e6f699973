package es.ralranor.paea.commons.csv;

/**
 * Stand-in for the paea library's verification-code (CSV) generator interface.
 */
public interface ICSVGenerator {

    String generateCSV(String application, String subsystem);
}
