/*
 * APIException subtype for a wrong-password result, built from a message or from a wrapped cause.
 */
package com.sina.weibo.wcff.exception;

import com.sina.weibo.wcff.network.exception.APIException;

public class WrongPasswordException extends APIException {
    public WrongPasswordException(String message) {
        super(message);
    }

    public WrongPasswordException(Throwable throwable) {
        super(throwable);
    }
}
