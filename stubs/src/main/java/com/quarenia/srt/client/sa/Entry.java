package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Entry: the data it carries, as its callers in SSS use it.
 */
public class Entry implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Info info;
    private Data[] specificData;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Data[] getSpecificData() {
        return specificData;
    }

    public void setSpecificData(Data[] specificData) {
        this.specificData = specificData;
    }
}
