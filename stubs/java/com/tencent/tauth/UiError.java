// Stand-in for the QQ open SDK's error value (the SDK has no registry artifact): an error code
// (a), message (b) and detail (c), the fields QqShareHelper reads.
package com.tencent.tauth;

public class UiError {
    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
