package com.quarenia.asf.nonrepudiation.sa;

/**
 * Stand-in for the signature server (ASF) client class DocumentSignInfo: the data it carries, as its callers in SSS use it.
 */
public class DocumentSignInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private jfactory.exchange.ResultInfo resultInfo;
    private DocumentInfo documentInfo;

    public jfactory.exchange.ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(jfactory.exchange.ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    public void setDocumentInfo(DocumentInfo documentInfo) {
        this.documentInfo = documentInfo;
    }
}
