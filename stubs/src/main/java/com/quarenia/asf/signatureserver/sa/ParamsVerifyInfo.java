package com.quarenia.asf.signatureserver.sa;

/**
 * Stand-in for the signature server (ASF) client class ParamsVerifyInfo: the data it carries, as its callers in SSS use it.
 */
public class ParamsVerifyInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String operationTypeId;
    private String operationId;
    private long dataType;
    private String data;
    private byte[] dataDetached;
    private byte[] dataEnc;
    private boolean includeCerts;
    private boolean ignoreVerificationCaches;
    private boolean addSignature;
    private boolean checkRevocation;
    private boolean verifyCertPathRevocation;
    private boolean useTimeStamp;
    private boolean verifyTimeStamp;

    public String getOperationTypeId() {
        return operationTypeId;
    }

    public void setOperationTypeId(String operationTypeId) {
        this.operationTypeId = operationTypeId;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public long getDataType() {
        return dataType;
    }

    public void setDataType(long dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getDataDetached() {
        return dataDetached;
    }

    public void setDataDetached(byte[] dataDetached) {
        this.dataDetached = dataDetached;
    }

    public byte[] getDataEnc() {
        return dataEnc;
    }

    public void setDataEnc(byte[] dataEnc) {
        this.dataEnc = dataEnc;
    }

    public boolean isIncludeCerts() {
        return includeCerts;
    }

    public void setIncludeCerts(boolean includeCerts) {
        this.includeCerts = includeCerts;
    }

    public boolean isIgnoreVerificationCaches() {
        return ignoreVerificationCaches;
    }

    public void setIgnoreVerificationCaches(boolean ignoreVerificationCaches) {
        this.ignoreVerificationCaches = ignoreVerificationCaches;
    }

    public boolean isAddSignature() {
        return addSignature;
    }

    public void setAddSignature(boolean addSignature) {
        this.addSignature = addSignature;
    }

    public boolean isCheckRevocation() {
        return checkRevocation;
    }

    public void setCheckRevocation(boolean checkRevocation) {
        this.checkRevocation = checkRevocation;
    }

    public boolean isVerifyCertPathRevocation() {
        return verifyCertPathRevocation;
    }

    public void setVerifyCertPathRevocation(boolean verifyCertPathRevocation) {
        this.verifyCertPathRevocation = verifyCertPathRevocation;
    }

    public boolean isUseTimeStamp() {
        return useTimeStamp;
    }

    public void setUseTimeStamp(boolean useTimeStamp) {
        this.useTimeStamp = useTimeStamp;
    }

    public boolean isVerifyTimeStamp() {
        return verifyTimeStamp;
    }

    public void setVerifyTimeStamp(boolean verifyTimeStamp) {
        this.verifyTimeStamp = verifyTimeStamp;
    }
}
