package com.sina.weibo.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Supplies the {@link Context} to navigate from and can add extras to the started
 * {@link android.content.Intent}.
 */
public interface ContextDelegate {

    /**
     * Get {@link Context}
     */
    Context getContext();

    /**
     * Receives the extras of the {@link android.content.Intent} before the interceptors run and the page is
     * started. Entries added here are put into the intent.
     * 
     * @param extras
     */
    void injectExtras(Bundle extras);
}
