package es.ralranor.ccsv.core.ws.data.documentmetadata;

/**
 * Stand-in for the document store (CCSV) client class Signer: the data it carries, as its callers in SSS use it.
 */
public class Signer implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private es.ralranor.ccsv.core.util.data.Agent agent;
    private String date;
    private String issuer;
    private String level;
    private String serialNumber;
    private String signatureFormat;
    private String signaturePolicyHash;
    private String signaturePolicyId;
    private String subject;

    public es.ralranor.ccsv.core.util.data.Agent getAgent() {
        return agent;
    }

    public void setAgent(es.ralranor.ccsv.core.util.data.Agent agent) {
        this.agent = agent;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSignatureFormat() {
        return signatureFormat;
    }

    public void setSignatureFormat(String signatureFormat) {
        this.signatureFormat = signatureFormat;
    }

    public String getSignaturePolicyHash() {
        return signaturePolicyHash;
    }

    public void setSignaturePolicyHash(String signaturePolicyHash) {
        this.signaturePolicyHash = signaturePolicyHash;
    }

    public String getSignaturePolicyId() {
        return signaturePolicyId;
    }

    public void setSignaturePolicyId(String signaturePolicyId) {
        this.signaturePolicyId = signaturePolicyId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
