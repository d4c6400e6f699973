package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ResultGetEntryDetails: the data it carries, as its callers in SSS use it.
 */
public class ResultGetEntryDetails implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Entry entry;
    private Receipt receipt;

    public Entry getEntry() {
        return entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
}
