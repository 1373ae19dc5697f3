/*
 * Serializable base for all send results; its SendException stays null until set, and the public
 * field and its accessors share one value.
 */
package com.sina.weibochaohua.composer.send.response;

import com.sina.weibochaohua.composer.send.exception.SendException;

import java.io.Serializable;

public abstract class PublishResult implements Serializable {

    public SendException exception;

    public SendException getException() {
        return exception;
    }

    public void setException(SendException exception) {
        this.exception = exception;
    }

}
