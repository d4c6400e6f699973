package es.ralranor.paea.commons.excel;

import java.io.FileInputStream;
import java.util.List;

import es.ralranor.paea.commons.error.ExcelException;

/**
 * Stand-in for the paea library's Excel reader.
 */
public class ImplExcel {

    private int maximumNumberOfEmpty;
    private boolean enableEmptyRows;
    private String xmlPath;
    private String stringDateFormat;

    public void setmaximumNumberOfEmpty(int maximumNumberOfEmpty) {
        this.maximumNumberOfEmpty = maximumNumberOfEmpty;
    }

    public void setenableEmptyRows(boolean enableEmptyRows) {
        this.enableEmptyRows = enableEmptyRows;
    }

    public void setxmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    public void setStringDateFormat(String stringDateFormat) {
        this.stringDateFormat = stringDateFormat;
    }

    public List<Object> processedByFileInputStream(FileInputStream input) throws ExcelException {
        throw new UnsupportedOperationException("not yet");
    }
}
