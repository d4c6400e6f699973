package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ParamSendDraft: the data it carries, as its callers in SSS use it.
 */
public class ParamSendDraft implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String idDraft;
    private Request request;
    private Data[] specificData;

    public String getIdDraft() {
        return idDraft;
    }

    public void setIdDraft(String idDraft) {
        this.idDraft = idDraft;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Data[] getSpecificData() {
        return specificData;
    }

    public void setSpecificData(Data[] specificData) {
        this.specificData = specificData;
    }
}
