package com.quarenia.asf.policymanager.sa;

/**
 * Stand-in for the signature server (ASF) client class CertAppOperationRestrictionsInfo: the data it carries, as its callers in SSS use it.
 */
public class CertAppOperationRestrictionsInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String caName;
    private String caSubject;

    public String getCaName() {
        return caName;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }

    public String getCaSubject() {
        return caSubject;
    }

    public void setCaSubject(String caSubject) {
        this.caSubject = caSubject;
    }
}
