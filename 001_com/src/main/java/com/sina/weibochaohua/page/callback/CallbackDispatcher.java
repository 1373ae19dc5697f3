/*
 * Null-safe helpers that forward outcomes to PageLoadCallback or Callback listeners. Every helper
 * calls the listener on the caller's thread, except postResult, which moves the call to the main
 * looper through one shared Handler.
 */
package com.sina.weibochaohua.page.callback;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibochaohua.page.PageLoadCallback;

public class CallbackDispatcher {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void notifySuccess(PageLoadCallback<T> callback, T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    public static <T> void notifyError(PageLoadCallback<T> callback, Throwable throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    /**
     * Cancellation reaches a PageLoadCallback through its onStart method, and PagedCallback in
     * CardListRepository treats onStart as a cancel for that reason.
     */
    public static void deliverCancel(PageLoadCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * CallbackTask uses this to hand over fetched data before onPostExecute runs.
     */
    public static <T> void notifyData(PageLoadCallback<T> callback, T t) {
        if (callback != null) {
            callback.onCacheLoaded(t);
        }
    }

    /**
     * The call is queued on the main thread, so it runs after the current main-thread message even
     * when postResult is called from that thread.
     */
    public static <T> void postResult(final Callback<T> callback, final T t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(callback, t);
            }
        });
    }

    private static <T> void deliverResult(Callback<T> callback, T t) {
        if (callback != null) {
            callback.onResult(t);
        }
    }

    public static <T> void notifyCancel(Callback<T> callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
