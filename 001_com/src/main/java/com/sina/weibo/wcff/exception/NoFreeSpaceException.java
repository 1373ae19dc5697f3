/*
 * AppException subtype built either from a message or from a wrapped cause.
 */
package com.sina.weibo.wcff.exception;

/**
 * No free space left
 */
public class NoFreeSpaceException extends AppException {

    public NoFreeSpaceException(String msg) {
        super(msg);
    }

    public NoFreeSpaceException(Throwable throwable) {
        super(throwable);
    }
}
