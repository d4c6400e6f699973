package com.quarenia.asf.nonrepudiation.sa;

/**
 * Stand-in for the signature server (ASF) client class DocumentInfo: the data it carries, as its callers in SSS use it.
 */
public class DocumentInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private byte[] documentData;

    public byte[] getDocumentData() {
        return documentData;
    }

    public void setDocumentData(byte[] documentData) {
        this.documentData = documentData;
    }
}
