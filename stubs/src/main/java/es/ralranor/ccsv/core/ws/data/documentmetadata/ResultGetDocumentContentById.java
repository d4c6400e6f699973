package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ResultGetDocumentContentById: the data it carries, as its callers in SSS use it.
 */
public class ResultGetDocumentContentById extends es.ralranor.ccsv.core.ws.data.ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private javax.activation.DataHandler content;

    public javax.activation.DataHandler getContent() {
        return content;
    }

    public void setContent(javax.activation.DataHandler content) {
        this.content = content;
    }
}
