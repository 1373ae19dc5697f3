package com.sina.weibo.wcfc;

/**
 * Process-wide switches of the common library.
 */
public final class WcfcConfig {

    /** Debug behaviour (extra checks and output); the application turns it off at start. */
    public static volatile boolean debugMode = false;

    /**
     * No instances; the switches are static fields.
     */
    private WcfcConfig() {
    }
}
