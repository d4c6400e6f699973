package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ParamGetEntryDetails: the data it carries, as its callers in SSS use it.
 */
public class ParamGetEntryDetails implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String registerId;
    private String entryId;
    private int requestType;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
