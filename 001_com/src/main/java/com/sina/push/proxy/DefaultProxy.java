/*
 * A Protocol subclass whose constructor passes null, zero or false for every superclass argument.
 */
package com.sina.push.proxy;

public final class DefaultProxy extends Protocol {

    protected DefaultProxy() throws java.io.IOException, com.sina.push.exception.PushException {
        super(null, 0, null, false, 0);
    }
}
