package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultGetDocumentSignatures: the data it carries, as its callers in SSS use it.
 */
public class ResultGetDocumentSignatures extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private java.util.List<Signature> signatures;

    public java.util.List<Signature> getSignatures() {
        return signatures;
    }

    public void setSignatures(java.util.List<Signature> signatures) {
        this.signatures = signatures;
    }
}
