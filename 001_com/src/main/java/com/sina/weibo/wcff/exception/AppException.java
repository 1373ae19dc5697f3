package com.sina.weibo.wcff.exception;

/**
 * Base of the framework's errors; unchecked, so network calls can raise it without declaring it.
 */
public class AppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AppException() {
        super();
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The cause is kept and printed beneath this exception's stack trace, so the original failure
     * stays visible.
     */
    public AppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }
}
