package com.sina.weibochaohua.foundation.base.callback;

/**
 * Told when a page has finished handing its content on, successfully or not.
 */
public interface SubmitCallback {
    void onSuccess();

    /**
     * No reason is passed; the caller learns only that it failed.
     */
    void onFailure();
}
