package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class FileInfo: the data it carries, as its callers in SSS use it.
 */
public class FileInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String mimeType;
    private String detachedSignature;
    private long formatSignature;
    private long fileSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
