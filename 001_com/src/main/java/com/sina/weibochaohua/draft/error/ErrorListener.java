/*
 * Callback interface that receives a single integer code through onError.
 */
package com.sina.weibochaohua.draft.error;

public interface ErrorListener {
    void onError(int errorCode);
}
