package com.quarenia.asf.signatureserver.sa;

/**
 * Stand-in for the signature server (ASF) client class ResultVerifyInfo: the data it carries, as its callers in SSS use it.
 */
public class ResultVerifyInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private jfactory.exchange.ResultInfo resultInfo;
    private int verifyResult;
    private String documentId;
    private String fullName;
    private String nif;
    private String issuer;
    private String subject;
    private String level;
    private String serialNumberAsString;
    private java.util.Date notBefore;
    private java.util.Date notAfter;
    private java.util.Date signDate;
    private com.quarenia.asf.policymanager.sa.ItemInfo[] certItems;

    public jfactory.exchange.ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(jfactory.exchange.ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public int getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(int verifyResult) {
        this.verifyResult = verifyResult;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSerialNumberAsString() {
        return serialNumberAsString;
    }

    public void setSerialNumberAsString(String serialNumberAsString) {
        this.serialNumberAsString = serialNumberAsString;
    }

    public java.util.Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(java.util.Date notBefore) {
        this.notBefore = notBefore;
    }

    public java.util.Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(java.util.Date notAfter) {
        this.notAfter = notAfter;
    }

    public java.util.Date getSignDate() {
        return signDate;
    }

    public void setSignDate(java.util.Date signDate) {
        this.signDate = signDate;
    }

    public com.quarenia.asf.policymanager.sa.ItemInfo[] getCertItems() {
        return certItems;
    }

    public void setCertItems(com.quarenia.asf.policymanager.sa.ItemInfo[] certItems) {
        this.certItems = certItems;
    }
}
