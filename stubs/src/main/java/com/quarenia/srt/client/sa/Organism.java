package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Organism: the data it carries, as its callers in SSS use it.
 */
public class Organism implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
