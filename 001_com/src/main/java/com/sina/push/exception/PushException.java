package com.sina.push.exception;

/**
 * Failure of the push channel (socket, protocol or data) that the task states report and recover
 * from.
 */
public class PushException extends Exception {
    /**
     * A fixed serial version, so serialized forms stay compatible until this is changed on
     * purpose.
     */
    private static final long serialVersionUID = 1L;

    public PushException() {
        super();
    }

    public PushException(String message) {
        super(message);
    }

    public PushException(String message, Throwable cause) {
        super(message, cause);
    }

    public PushException(Throwable cause) {
        super(cause);
    }
}
