package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ResultSendDraft: the data it carries, as its callers in SSS use it.
 */
public class ResultSendDraft implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idEntry;
    private Receipt receipt;

    public String getIdEntry() {
        return idEntry;
    }

    public void setIdEntry(String idEntry) {
        this.idEntry = idEntry;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
}
