package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class Signature: the data it carries, as its callers in SSS use it.
 */
public class Signature implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String data;
    private String date;
    private String signatureType;
    private java.util.List<Signer> signers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }

    public java.util.List<Signer> getSigners() {
        return signers;
    }

    public void setSigners(java.util.List<Signer> signers) {
        this.signers = signers;
    }
}
