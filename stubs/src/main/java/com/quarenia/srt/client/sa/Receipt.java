package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Receipt: the data it carries, as its callers in SSS use it.
 */
public class Receipt implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String receipt;
    private String detachedSignature;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getDetachedSignature() {
        return detachedSignature;
    }

    public void setDetachedSignature(String detachedSignature) {
        this.detachedSignature = detachedSignature;
    }
}
