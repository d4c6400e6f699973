package com.quarenia.asf.policymanager.sa;

/**
 * Stand-in for the signature server (ASF) client class CertAppOperationRestrictionsInfoSet: the data it carries, as its callers in SSS use it.
 */
public class CertAppOperationRestrictionsInfoSet implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private jfactory.exchange.ResultInfo resultInfo;
    private java.util.ArrayList<CertAppOperationRestrictionsInfo> arrayList = new java.util.ArrayList<CertAppOperationRestrictionsInfo>();

    public jfactory.exchange.ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(jfactory.exchange.ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public java.util.ArrayList<CertAppOperationRestrictionsInfo> getArrayList() {
        return arrayList;
    }

    public void setArrayList(java.util.ArrayList<CertAppOperationRestrictionsInfo> arrayList) {
        this.arrayList = arrayList;
    }
}
