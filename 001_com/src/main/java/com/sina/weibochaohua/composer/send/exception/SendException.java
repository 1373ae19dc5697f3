/*
 * Carries a send failure in one of two forms: a text message with a numeric code, or a
 * network-layer ErrorMessage object. Callers read whichever form the constructor filled.
 */
package com.sina.weibochaohua.composer.send.exception;

import com.sina.weibo.wcff.network.base.ErrorMessage;

import java.io.Serializable;

public class SendException extends Exception implements Serializable {
    private String errorMessage;
    private int errorCode;
    private ErrorMessage errorMsg;

    public SendException(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    /**
     * Without a code, the code is set to -1.
     */
    public SendException(String errorMessage) {
        this(errorMessage, -1);
    }

    /**
     * This form leaves errorMessage null and errorCode 0, so callers must check getErrorMsg.
     */
    public SendException(ErrorMessage errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorMessage getErrorMsg(){
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
