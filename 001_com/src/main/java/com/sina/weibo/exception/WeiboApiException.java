/*
 * Exception for an API error reply that holds an explicit errno string, a parsed ErrorMessage, or
 * only a message or cause. Its queries degrade when data is missing: getErrno tries the explicit
 * errno, then the ErrorMessage's errno, then returns an empty string, and the password and
 * access-code checks answer false or null without an ErrorMessage.
 */
package com.sina.weibo.exception;

import android.text.TextUtils;

import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibo.models.ErrorMessage;

public class WeiboApiException extends WeiboHttpResultException {

    private static final long serialVersionUID = -5143101071713313135L;

    private ErrorMessage mErrMessage;

    private String errno;

    public ErrorMessage getErrMessage() {
        return mErrMessage;
    }

    public String getErrno() {
        if (!TextUtils.isEmpty(errno)) {
            return errno;
        }
        if (mErrMessage != null && mErrMessage.errno != null) {
            return mErrMessage.errno;
        }
        return "";
    }

    public WeiboApiException() {

    }

    public WeiboApiException(String detailMessage, String errno) {
        super(detailMessage);
        this.errno = errno;
    }

    public WeiboApiException(ErrorMessage aErrMessage) {
        // Builds a message like "Error Code:<errno>,Reason:<errmsg>"; aErrMessage must be non-null
        // because it is read before being stored.
        super("Error Code:" + aErrMessage.errno + (",Reason:" + aErrMessage.errmsg));
        this.mErrMessage = aErrMessage;
    }

    public WeiboApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeiboApiException(Throwable throwable) {
        super(throwable);
    }

    public boolean isWrongPassword() {

        return mErrMessage != null ? mErrMessage.isWrongPassword() : false;
    }

    public boolean isNeedAccessCode() {
        return mErrMessage != null ? mErrMessage.isNeedAccessCode() : false;
    }

    public AccessCode getAccessCode() {
        // Returns the access code only when the ErrorMessage says one is needed; otherwise null.
        return isNeedAccessCode() ? mErrMessage.accessCode : null;
    }
}
