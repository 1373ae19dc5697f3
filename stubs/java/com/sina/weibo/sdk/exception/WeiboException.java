// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WeiboException: an unchecked failure of an SDK request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Throwable cause) {
        super(cause);
    }
}
