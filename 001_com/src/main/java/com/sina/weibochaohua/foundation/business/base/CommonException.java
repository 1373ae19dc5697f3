package com.sina.weibochaohua.foundation.business.base;

/**
 * An error whose message is meant for the user as it stands (ErrorHandler shows it).
 */
public class CommonException extends Exception {

    /**
     * The message should be fit to show the user unchanged.
     */
    public CommonException(String message) {
        super(message);
    }

    public CommonException(String message, Throwable cause) {
        super(message, cause);
    }
}
