package com.sina.weibochaohua.foundation.account.quickauth.module;

/**
 * Why a quick authorization failed: a message and a code (the no-argument form means the host
 * app is not installed).
 */
public class AuthError {
    public static final String CODE_NOT_INSTALLED = "8001";

    private final String message;
    private final String code;

    /**
     * Code 8001 with a fixed message is the not-installed case.
     */
    public AuthError() {
        this("host app is not installed", CODE_NOT_INSTALLED);
    }

    public AuthError(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Code first, then message, e.g. AuthError{8001, host app is not installed}.
        return "AuthError{" + code + ", " + message + "}";
    }
}
