/*
 * Immutable success flag of one analytics upload, fixed in the constructor.
 */
package com.sina.weibo.wcff.log;

/**
 * Outcome of an analytics upload.
 */
public class UploadResult {

    private final boolean successful;

    public UploadResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
