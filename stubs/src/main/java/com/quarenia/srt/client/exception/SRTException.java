package com.quarenia.srt.client.exception;

/**
 * Stand-in for the registry (SRT) client's fault, with its numeric code.
 */
public class SRTException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public SRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
