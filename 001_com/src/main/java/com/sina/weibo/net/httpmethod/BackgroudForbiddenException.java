package com.sina.weibo.net.httpmethod;

/**
 * A request was refused because the app is in the background and the request does not allow that.
 */
public class BackgroudForbiddenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it leaves request calls undeclared; catch it where a refusal in the background
     * must be handled.
     */
    public BackgroudForbiddenException() {
        super();
    }

    public BackgroudForbiddenException(String detailMessage) {
        super(detailMessage);
    }

    public BackgroudForbiddenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BackgroudForbiddenException(Throwable throwable) {
        super(throwable);
    }
}
