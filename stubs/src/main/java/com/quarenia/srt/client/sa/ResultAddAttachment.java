package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ResultAddAttachment: the data it carries, as its callers in SSS use it.
 */
public class ResultAddAttachment implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idAttachment;

    public String getIdAttachment() {
        return idAttachment;
    }

    public void setIdAttachment(String idAttachment) {
        this.idAttachment = idAttachment;
    }
}
