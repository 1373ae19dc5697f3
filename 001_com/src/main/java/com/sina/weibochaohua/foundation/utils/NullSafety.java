/*
 * Small helpers that turn a null into a descriptive exception or into an empty value.
 */
package com.sina.weibochaohua.foundation.utils;

import java.util.ArrayList;
import java.util.List;

public final class NullSafety {
    public static <T> T requireNonNull(T object) {
        if (object == null) {
            // Frame 1 is the method that called requireNonNull, so the message names that caller's
            // file and line.
            StackTraceElement traceElement = new Throwable().getStackTrace()[1];
            throw new NullPointerException(traceElement.getFileName() + " " + traceElement.getLineNumber() + " can not be null");
        }
        return object;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static <T> List<T> nullToEmptyList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
