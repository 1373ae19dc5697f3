/*
 * Represents a failed API call, built either from a message and error-code string or from a
 * structured ErrorMessage. getErrno prefers the explicit code, then the ErrorMessage's code, then
 * an empty string. isWrongPassword is false unless an ErrorMessage was supplied.
 */
package com.sina.weibochaohua.foundation.exception;

import android.text.TextUtils;

import com.sina.weibo.wcff.network.base.ErrorMessage;

public class WeiboApiException extends Exception {
    private static final long serialVersionUID = -5143101071713313135L;
    private ErrorMessage mErrMessage;
    private String errno;

    public ErrorMessage getErrMessage() {
        return mErrMessage;
    }

    /**
     * Example: new WeiboApiException(msg, "") with no ErrorMessage returns ""; the ErrorMessage
     * constructor leaves errno null, so err.code is returned instead.
     */
    public String getErrno() {
        return !TextUtils.isEmpty(errno) ? errno : (((this.mErrMessage == null) || (this.mErrMessage.code == null)) ? ""
                : this.mErrMessage.code);
    }

    public WeiboApiException() {
    }

    public WeiboApiException(String errorMsg, String errCode) {
        super(errorMsg);
        this.errno = errCode;
    }

    public WeiboApiException(ErrorMessage err) {
        // err must be non-null, since its code and message are read here to build text of the form
        // Error Code:<code>,Reason:<errmsg>.
        super(new StringBuilder().append("Error Code:").append(err.code).append(",Reason:").append(err.getErrmsg()).toString());
        this.mErrMessage = err;
    }

    public WeiboApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeiboApiException(Throwable throwable) {
        super(throwable);
    }

    public boolean isWrongPassword() {
        if (this.mErrMessage != null) {
            return this.mErrMessage.isWrongPassword();
        }
        return false;
    }
}
