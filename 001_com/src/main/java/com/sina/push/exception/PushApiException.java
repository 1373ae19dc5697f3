/*
 * Exception for push interface errors. Besides the usual message and cause forms, it can wrap an
 * ErrorInfo, keep it for callers and put its code and reason into the message.
 */
package com.sina.push.exception;

import com.sina.push.packet.ErrorInfo;

/**
 * 推送接口错误类
 */
public class PushApiException extends PushException {

    /**
     * Only the ErrorInfo constructor sets this, so every other constructor leaves it null.
     */
    private ErrorInfo mErrMessage = null;

    /**
     * 获取错误信息
     */
    public ErrorInfo getErrMessage() {
        return mErrMessage;
    }

    public PushApiException() {
        super();
    }


    public PushApiException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);

    }

    public PushApiException(final Throwable throwable) {
        super(throwable);
    }

    public PushApiException(final String detailMessage) {
        super(detailMessage);
    }

    public PushApiException(final ErrorInfo err) {
        // err must be non-null because its getters are read at once; errno 5 with errmsg "busy"
        // gives "Error Code:5,Reason:busy".
        super("Error Code:" + err.getErrno() + ",Reason:" + err.getErrmsg());
        mErrMessage = err;
    }


    private static final long serialVersionUID = -4385856054404960519L;
}
