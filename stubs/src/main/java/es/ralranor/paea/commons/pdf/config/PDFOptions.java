package es.ralranor.paea.commons.pdf.config;

/**
 * Stand-in for the PDF band library (paea) client class PDFOptions: the data it carries, as its callers in SSS use it.
 */
public class PDFOptions implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private boolean draft;
    private es.ralranor.paea.commons.pdf.PDFInfo pdfInfo;
    private java.util.Map<String,String> additionalMetadata;

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public es.ralranor.paea.commons.pdf.PDFInfo getPdfInfo() {
        return pdfInfo;
    }

    public void setPdfInfo(es.ralranor.paea.commons.pdf.PDFInfo pdfInfo) {
        this.pdfInfo = pdfInfo;
    }

    public java.util.Map<String,String> getAdditionalMetadata() {
        return additionalMetadata;
    }

    public void setAdditionalMetadata(java.util.Map<String,String> additionalMetadata) {
        this.additionalMetadata = additionalMetadata;
    }
}
