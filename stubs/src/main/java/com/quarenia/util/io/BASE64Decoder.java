package com.quarenia.util.io;

/**
 * Stand-in for the quarenia utility Base64 decoder: plain Java Base64, tolerant of line breaks.
 */
public final class BASE64Decoder {

    private BASE64Decoder() {
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
