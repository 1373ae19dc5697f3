package com.sina.weibo.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Navigator of the router. Request informations are set to its {@link RouteRequest}, then
 * {@link #navigate(com.sina.weibo.router.ContextDelegate)} or
 * {@link #navigateWithCallback(com.sina.weibo.router.ContextDelegate, NavigationCallback)} jumps to the page.
 * Instances are created by {@link RouterManager}.
 */
public interface Navigator {

    /**
     * Skip all interceptors of the current request.
     */
    Navigator skipInterceptors();

    /**
     * Values above zero start the page for a result, which requires an Activity context.
     */
    Navigator setRequestCode(int requestCode);

    Navigator setPackageName(String packageName);

    /**
     * Extras put into the built {@link Intent}.
     * 
     * @param bundle
     */
    Navigator withExtras(Bundle bundle);

    /**
     * Adds an interceptor that runs before the ones added by {@link #addInterceptor(Interceptor)}.
     * 
     * @param interceptor
     */
    Navigator addRouteInterceptor(Interceptor interceptor);

    /**
     * Appended to the uri as query parameters only when the intent is built from a uri.
     */
    Navigator withUriParams(Bundle bundle);

    /**
     * The value -1 means no flags; it is the unset default.
     */
    Navigator withFlags(int flags);

    /**
     * Zero for both means no custom animation.
     */
    Navigator setAnimations(int enterAnim, int exitAnim);

    /**
     * Adds an interceptor for the current request; it runs after the route interceptors.
     * 
     * @param interceptor
     */
    Navigator addInterceptor(Interceptor interceptor);

    /**
     * May return null when a uri matches a scheme but no class; a preset intent is returned as is.
     */
    Intent buildIntent(Context context);

    Navigator setUri(Uri uri);

    /**
     * Navigates from the given {@link Context} without injecting extras.
     * 
     * @param context
     */
    void go(Context context);

    /**
     * The returned request is live; resetUri replaces it with a new one.
     */
    RouteRequest getRequest();

    void navigate(ContextDelegate contextDelegate);

    void navigateWithCallback(ContextDelegate contextDelegate, NavigationCallback callback);

    // Other names callers use for the calls above.

    Navigator withBundle(Bundle bundle);

    Navigator putBundle(Bundle bundle);

    Navigator putExtras(Bundle bundle);

    Navigator injectExtras(Bundle bundle);

    Navigator withTransition(int enterAnim, int exitAnim);

    Navigator withAnimation(int enterAnim, int exitAnim);

    Navigator withRequestCode(int requestCode);

    Navigator forResult(int requestCode);

    Navigator withPackageName(String packageName);

    Navigator setPackage(String packageName);

    Navigator addFlags(int flags);

    Navigator build();

    void start(ContextDelegate contextDelegate);

    void navigateFrom(ContextDelegate contextDelegate);

    void open(Context context);
}
