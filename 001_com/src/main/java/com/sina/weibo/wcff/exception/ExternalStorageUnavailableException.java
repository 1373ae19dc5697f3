/*
 * AppException variant for when external storage cannot be used, built from a message or a cause.
 */
package com.sina.weibo.wcff.exception;

public class ExternalStorageUnavailableException extends AppException {

    public ExternalStorageUnavailableException(String msg) {
        super(msg);
    }

    public ExternalStorageUnavailableException(Throwable throwable) {
        super(throwable);
    }
}
