package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultInitializeDocumentMetadata: the data it carries, as its callers in SSS use it.
 */
public class ResultInitializeDocumentMetadata extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private es.ralranor.ccsv.core.util.data.Document document;

    public es.ralranor.ccsv.core.util.data.Document getDocument() {
        return document;
    }

    public void setDocument(es.ralranor.ccsv.core.util.data.Document document) {
        this.document = document;
    }
}
