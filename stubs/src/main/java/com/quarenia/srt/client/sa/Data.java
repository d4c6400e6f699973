package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Data: the data it carries, as its callers in SSS use it.
 */
public class Data implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String value;

    public Data() {
    }

    public Data(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
