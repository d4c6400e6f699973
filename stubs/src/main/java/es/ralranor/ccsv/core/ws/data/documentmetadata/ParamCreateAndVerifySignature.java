package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class ParamCreateAndVerifySignature: the data it carries, as its callers in SSS use it.
 */
public class ParamCreateAndVerifySignature implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String applicationId;
    private boolean createDocument;
    private es.ralranor.ccsv.core.util.data.Document document;
    private String csv;
    private String id;
    private javax.activation.DataHandler signature;
    private int initFormat;
    private int signatureType;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public boolean isCreateDocument() {
        return createDocument;
    }

    public void setCreateDocument(boolean createDocument) {
        this.createDocument = createDocument;
    }

    public es.ralranor.ccsv.core.util.data.Document getDocument() {
        return document;
    }

    public void setDocument(es.ralranor.ccsv.core.util.data.Document document) {
        this.document = document;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(String csv) {
        this.csv = csv;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public javax.activation.DataHandler getSignature() {
        return signature;
    }

    public void setSignature(javax.activation.DataHandler signature) {
        this.signature = signature;
    }

    public int getInitFormat() {
        return initFormat;
    }

    public void setInitFormat(int initFormat) {
        this.initFormat = initFormat;
    }

    public int getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }
}
