package es.ralranor.paea.commons.pdf.config;

/**
 * Stand-in for the PDF band library (paea) client class BandOptions: the data it carries, as its callers in SSS use it.
 */
public class BandOptions implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private boolean scaleContent;

    public boolean isScaleContent() {
        return scaleContent;
    }

    public void setScaleContent(boolean scaleContent) {
        this.scaleContent = scaleContent;
    }
}
