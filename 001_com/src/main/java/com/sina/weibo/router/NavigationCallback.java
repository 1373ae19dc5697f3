package com.sina.weibo.router;

/**
 * Notified about the steps of a navigation.
 */
public interface NavigationCallback {

    /**
     * Match a route and start to navigate.
     * 
     * @param navigator
     */
    void onStart(Navigator navigator);

    /**
     * Not found any matched route.
     * 
     * @param navigator
     */
    void onNotFound(Navigator navigator);

    /**
     * The new page has been started.
     * 
     * @param navigator
     */
    void onArrive(Navigator navigator);

    /**
     * When using interceptor, onIntercepted will call when it has returned true in
     * {@link Interceptor#intercept(ContextDelegate, Navigator)}.
     * 
     * @param navigator
     */
    void onIntercepted(Navigator navigator);
}
