package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Request: the data it carries, as its callers in SSS use it.
 */
public class Request implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String mimeType;
    private String fileName;
    private String request;
    private String detachedSignature;
    private long formatSignature;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getDetachedSignature() {
        return detachedSignature;
    }

    public void setDetachedSignature(String detachedSignature) {
        this.detachedSignature = detachedSignature;
    }

    public long getFormatSignature() {
        return formatSignature;
    }

    public void setFormatSignature(long formatSignature) {
        this.formatSignature = formatSignature;
    }
}
