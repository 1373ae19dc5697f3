/*
 * Gives bean-parsing failures their own subtype of WeiboParseException; each constructor hands its
 * message and cause straight to the parent.
 */
package com.sina.weibochaohua.foundation.exception;

import com.sina.weibo.wcff.exception.WeiboParseException;

public class WeiboParseBeanException extends WeiboParseException {
    private static final long serialVersionUID = 595561755449833721L;

    public WeiboParseBeanException() {
    }

    public WeiboParseBeanException(String detailMessage) {
        super(detailMessage);
    }

    public WeiboParseBeanException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeiboParseBeanException(Throwable throwable) {
        super(throwable);
    }
}
