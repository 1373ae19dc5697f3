/*
 * Application exception type for an invalid user, built from either a message or a cause.
 */
package com.sina.weibo.wcff.network.exception;

import com.sina.weibo.wcff.exception.AppException;

public class UserInvalidException extends AppException {
    public UserInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public UserInvalidException(Throwable throwable) {
        super(throwable);
    }
}
