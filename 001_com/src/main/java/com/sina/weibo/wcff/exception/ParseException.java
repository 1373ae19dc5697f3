/*
 * Unchecked parse failure that extends AppException, so any handler catching AppException also
 * catches it. The four constructors only pass message and cause up.
 */
package com.sina.weibo.wcff.exception;

/**
 * A response or stored value could not be parsed.
 */
public class ParseException extends AppException {

    private static final long serialVersionUID = 1L;

    public ParseException() {
        super();
    }

    public ParseException(String detailMessage) {
        super(detailMessage);
    }

    public ParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ParseException(Throwable throwable) {
        super(throwable);
    }
}
