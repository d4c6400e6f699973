package com.quarenia.asf.signatureserver.sa;

/**
 * Stand-in for the signature server (ASF) client class ResultVerifyInfoSet: the data it carries, as its callers in SSS use it.
 */
public class ResultVerifyInfoSet implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private jfactory.exchange.ResultInfo resultInfo;
    private java.util.ArrayList<ResultVerifyInfo> arrayList = new java.util.ArrayList<ResultVerifyInfo>();

    public jfactory.exchange.ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(jfactory.exchange.ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public java.util.ArrayList<ResultVerifyInfo> getArrayList() {
        return arrayList;
    }

    public void setArrayList(java.util.ArrayList<ResultVerifyInfo> arrayList) {
        this.arrayList = arrayList;
    }
}
