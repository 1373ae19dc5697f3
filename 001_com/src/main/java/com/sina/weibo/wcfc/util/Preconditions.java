package com.sina.weibo.wcfc.util;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments.
 */
public final class Preconditions {

    /**
     * Returns the argument unchanged so the check can be inlined in an assignment.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
