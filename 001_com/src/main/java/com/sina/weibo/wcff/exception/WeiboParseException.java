package com.sina.weibo.wcff.exception;

/**
 * A JSON or XML model could not be built from its data.
 */
public class WeiboParseException extends RuntimeException {

    /**
     * Extends RuntimeException directly, not AppException, so handlers that catch AppException do
     * not catch this.
     */
    private static final long serialVersionUID = 1L;

    public WeiboParseException() {
        super();
    }

    public WeiboParseException(String detailMessage) {
        super(detailMessage);
    }

    public WeiboParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeiboParseException(Throwable throwable) {
        super(throwable);
    }
}
