package com.sina.weibo.router;

/**
 * Interceptors run in order and the first returning true ends the chain.
 */
public interface Interceptor {

    /**
     * Returning true stops the navigation.
     * 
     * @param delegate
     * @param navigator
     */
    boolean intercept(ContextDelegate delegate, Navigator navigator);
}
