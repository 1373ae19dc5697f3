/*
 * Plain holder that pairs a failure code with a uid.
 */
package com.sina.weibochaohua.draft.error;

public class FailResult {
    public int failCode;
    public String uid;

    public FailResult(int failCode, String uid) {
        this.failCode = failCode;
        this.uid = uid;
    }
}
