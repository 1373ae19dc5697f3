/*
 * Application exception for a failed API call that can carry the ErrorMessage describing the
 * failure.
 */
package com.sina.weibo.wcff.network.exception;

import com.sina.weibo.wcff.exception.AppException;
import com.sina.weibo.wcff.network.base.ErrorMessage;

public class APIException extends AppException {

    /**
     * Null until setErrorMessage is called, since neither constructor sets it.
     */
    private ErrorMessage mErrorMessage;

    public APIException(String detailMessage) {
        super(detailMessage);
    }

    public APIException(Throwable throwable) {
        super(throwable);
    }

    public ErrorMessage getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(ErrorMessage mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }
}
