package com.sina.push.exception;

/**
 * Data from the server that cannot be parsed (a frame body too short, a bad JSON answer).
 */
public class PushParseException extends PushException {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message and no cause; callers can catch it as a PushException.
     */
    public PushParseException(String message) {
        super(message);
    }
}
