package com.quarenia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the quarenia text utility: the stack trace of a throwable as text.
 */
public final class BasicText {

    private BasicText() {
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
