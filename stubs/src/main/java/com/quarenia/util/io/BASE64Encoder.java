package com.quarenia.util.io;

/**
 * Stand-in for the quarenia utility Base64 encoder: plain Java Base64.
 */
public final class BASE64Encoder {

    private BASE64Encoder() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
