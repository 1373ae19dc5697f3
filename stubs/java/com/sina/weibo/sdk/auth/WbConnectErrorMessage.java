// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbConnectErrorMessage: a message and code describing a failed authorization.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorMessage;
    private final String errorCode;

    public WbConnectErrorMessage() {
        this("host app is not installed", "8001");
    }

    public WbConnectErrorMessage(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
