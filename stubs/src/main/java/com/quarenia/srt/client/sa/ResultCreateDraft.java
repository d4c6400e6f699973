package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ResultCreateDraft: the data it carries, as its callers in SSS use it.
 */
public class ResultCreateDraft implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idDraft;

    public String getIdDraft() {
        return idDraft;
    }

    public void setIdDraft(String idDraft) {
        this.idDraft = idDraft;
    }
}
