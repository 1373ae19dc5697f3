package com.sina.weibochaohua.foundation.business.callback;

/**
 * Result of a background task: onStart, then the result (onResult; implementations may take it
 * as accept) or onError, then onFinish. Every step is optional for an implementation.
 */
public interface ResultCallback<T> {

    default void onStart() {
    }

    default void onResult(T result) {
        // Overriding either onResult or accept is enough; overriding onResult skips accept.
        accept(result);
    }

    default void accept(T result) {
    }

    default void onError(Throwable error) {
    }

    default void onFinish() {
    }
}
