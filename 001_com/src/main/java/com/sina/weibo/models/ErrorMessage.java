package com.sina.weibo.models;

import com.sina.weibochaohua.sdk.models.AccessCode;

import java.io.Serializable;

/**
 * Error body of a legacy API answer: its code and text, and the access code (captcha) the server
 * asks for when it wants one.
 */
public class ErrorMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String errno;
    public String errmsg;
    public AccessCode accessCode;

    public ErrorMessage() {
    }

    public ErrorMessage(String errno, String errmsg) {
        this.errno = errno;
        this.errmsg = errmsg;
    }

    /**
     * The server's answer to a wrong user name or password.
     */
    public boolean isWrongPassword() {
        // errno is compared as text, so a null errno gives false.
        return "101".equals(errno)
                || "-100".equals(errno);
    }

    public boolean isNeedAccessCode() {
        // Any access code counts, whatever errno says.
        return accessCode != null;
    }
}
