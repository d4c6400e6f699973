package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ParamAddAttachment: the data it carries, as its callers in SSS use it.
 */
public class ParamAddAttachment implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idDraft;
    private FileInfo fileInfo;

    public String getIdDraft() {
        return idDraft;
    }

    public void setIdDraft(String idDraft) {
        this.idDraft = idDraft;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
