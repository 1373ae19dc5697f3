package com.sina.weibo.exception;

/**
 * A request of the legacy HTTP stack failed on the wire or got an invalid answer.
 */
public class WeiboIOException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it can leave request calls undeclared; catch it where a failed legacy request
     * must be handled.
     */
    public WeiboIOException() {
        super();
    }

    public WeiboIOException(String detailMessage) {
        super(detailMessage);
    }

    public WeiboIOException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeiboIOException(Throwable throwable) {
        super(throwable);
    }
}
