package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultGetDocument: the data it carries, as its callers in SSS use it.
 */
public class ResultGetDocument extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private es.ralranor.ccsv.core.util.data.Document document;
    private java.util.List<Signature> signatures;

    public es.ralranor.ccsv.core.util.data.Document getDocument() {
        return document;
    }

    public void setDocument(es.ralranor.ccsv.core.util.data.Document document) {
        this.document = document;
    }

    public java.util.List<Signature> getSignatures() {
        return signatures;
    }

    public void setSignatures(java.util.List<Signature> signatures) {
        this.signatures = signatures;
    }
}
