/*
 * Builds and launches one navigation. Builder-style setters fill a RouteRequest, or an explicit
 * Intent is set; navigate turns this into an Intent, resolving a path through the default
 * RouteConfig or a uri through the RouteConfig of its scheme, and falls back to a fixed activity
 * when a uri matches nothing. Extras from the ContextDelegate are merged in, then the route
 * interceptors run before the request's own ones, and either can stop the navigation before the
 * activity starts, with optional animations or for a result. Callbacks stored on the request
 * report start, interception and arrival.
 */
package com.sina.weibo.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.util.RouteUri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Router implements Navigator {

    /**
     * Scheme to RouteConfig map shared with the manager; the path branch reads the entry under
     * default.
     */
    private Map<String, RouteConfig> routes;

    /**
     * When set, buildIntent returns it unchanged and skips every request field.
     */
    private Intent intent;

    /**
     * Interceptors handed over by RouterManager; they run before those in interceptors.
     */
    private List<Interceptor> routeInterceptors = new ArrayList<Interceptor>();

    private List<Interceptor> interceptors = new ArrayList<Interceptor>();

    /**
     * Replaced wholesale by resetUri, which drops earlier settings such as extras and the
     * callback.
     */
    private RouteRequest request = new RouteRequest();

    /**
     * Some callers reach the router manager through this class.
     */
    public static RouterManager getInstance() {
        return RouterManager.getInstance();
    }

    public Router(Map<String, RouteConfig> routes) {
        this.routes = routes;
    }

    public Navigator setPath(String path) {
        request.setPath(path);
        return this;
    }

    /**
     * Create a new {@link RouteRequest}, and set new uri to new {@link RouteRequest} instance. Just like a
     * new transaction.
     * 
     * @param uri
     */
    public Navigator resetUri(Uri uri) {
        // A fresh request discards path, extras, flags and the other settings made before, unlike
        // setUri.
        request = new RouteRequest();
        request.setUri(uri);
        return this;
    }

    @Override
    public Navigator setUri(Uri uri) {
        request.setUri(uri);
        return this;
    }

    public Navigator setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Navigator setRequestCode(int requestCode) {
        request.setRequestCode(requestCode);
        return this;
    }

    @Override
    public Navigator setPackageName(String packageName) {
        request.setPackageName(packageName);
        return this;
    }

    @Override
    public Navigator withExtras(Bundle bundle) {
        request.setExtras(bundle);
        return this;
    }

    @Override
    public Navigator withUriParams(Bundle bundle) {
        request.setUriParams(bundle);
        return this;
    }

    @Override
    public Navigator withFlags(int flags) {
        request.setFlags(flags);
        return this;
    }

    @Override
    public Navigator setAnimations(int enterAnim, int exitAnim) {
        request.setEnterAnim(enterAnim);
        request.setExitAnim(exitAnim);
        return this;
    }

    @Override
    public Navigator addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    @Override
    public Navigator addRouteInterceptor(Interceptor routeInterceptor) {
        routeInterceptors.add(routeInterceptor);
        return this;
    }

    @Override
    public Navigator skipInterceptors() {
        request.setDisableInterceptors(true);
        return this;
    }

    /**
     * Resolution order is path, then class name, then uri, so a non-empty path wins even when a
     * uri is set. A path with no mapping throws, while a uri with no mapping returns null so
     * navigate can fall back.
     */
    @Override
    public Intent buildIntent(Context context) {
        Intent intent = null;
        if (this.intent != null) {
            intent = this.intent;
        } else {
            intent = new Intent();

            String path = request.getPath();
            String className = request.getClassName();
            Uri uri = request.getUri();
            if (!TextUtils.isEmpty(path)) {
                // Paths always use the config under default; a missing one throws instead of
                // falling back.
                RouteConfig routeConfig = findRouteConfig(null);
                if (routeConfig != null) {
                    String destClassName = routeConfig.findClassName(path);
                    if (TextUtils.isEmpty(destClassName)) {
                        throw new IllegalArgumentException("Please check you path and mapping class! path:" + path);
                    } else {
                        intent.setClassName(context, destClassName);
                    }
                } else {
                    throw new RuntimeException("No default route config!");
                }
            } else if (!TextUtils.isEmpty(className)) {
                intent.setClassName(context, className);
            } else if (uri != null) {
                Bundle uriParams = request.getUriParams();
                if (uriParams != null) {
                    uri = RouteUri.appendParams(uri, uriParams);
                }
                intent.setData(uri);
                String scheme = uri.getScheme();
                String uriPath = uri.getPath();
                String newPath = uri.getHost();
                if (TextUtils.isEmpty(newPath)) {
                    newPath = "";
                }
                newPath += uriPath;

                RouteConfig routeConfig = findRouteConfig(scheme);
                // A scheme with no config leaves the intent with only its data and no class, so
                // Android resolves it as an implicit intent.
                if (routeConfig != null) {
                    String destClassName = routeConfig.findClassName(newPath);
                    if (TextUtils.isEmpty(destClassName)) {
                        return null;
                    } else {
                        intent.setClassName(context, destClassName);
                    }
                }
            }
            Bundle bundle = request.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            int flags = request.getFlags();
            // With flags still at -1 nothing is added.
            if (flags != -1) {
                intent.addFlags(flags);
            }
            String packageName = request.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // it is added whenever the context is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * A null or empty scheme maps to default; returns null when no config is registered for the
     * scheme.
     */
    private RouteConfig findRouteConfig(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            scheme = "default";
        }
        RouteConfig routeConfig = routes.get(scheme);
        return routeConfig;
    }

    @Override
    public RouteRequest getRequest() {
        return request;
    }

    @Override
    public void go(Context context) {
        // This delegate adds no extras, so only the request's own extras reach the intent.
        ContextDelegate contextDelegate = new ContextDelegate() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void injectExtras(Bundle extras) {
            }
        };
        navigate(contextDelegate);
    }

    @Override
    public void navigateWithCallback(ContextDelegate contextDelegate, NavigationCallback callback) {
        // The callback is stored on the current request, so a later resetUri drops it.
        request.setCallback(callback);
        navigate(contextDelegate);
    }

    @Override
    public void navigate(ContextDelegate contextDelegate) {

        Context context = contextDelegate.getContext();

        NavigationCallback callback = request.getCallback();

        Intent intent;
        if (this.intent != null) {
            intent = this.intent;
        } else {
            intent = buildIntent(context);
        }

        // A null intent means a uri matched no mapping; a fixed activity is opened instead, with
        // interceptors disabled for it.
        if (intent == null) {
            // need to go to default page
            intent = new Intent();
            intent.setClassName(context, "com.sina.weibochaohua.main.SplashActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.setDisableInterceptors(true);
        }

        // Extras already on the intent are handed to the delegate to add to and then written back;
        // putExtras merges, so existing keys keep their values unless the delegate changed them.
        Bundle bundle = null;
        bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        contextDelegate.injectExtras(bundle);
        intent.putExtras(bundle);

        if (intent == null) {
            if (callback != null) {
                callback.onNotFound(this);
            }
        } else {
            if (callback != null) {
                callback.onStart(this);
            }
            // Route interceptors run first; the first one returning true stops the navigation,
            // reports onIntercepted, and the request's own interceptors never run.
            if (!request.isDisableInterceptors()) {
                if (runRouteInterceptors(contextDelegate)) {
                    if (callback != null) {
                        callback.onIntercepted(this);
                    }
                    return;
                }
                if (runInterceptors(contextDelegate)) {
                    if (callback != null) {
                        callback.onIntercepted(this);
                    }
                    return;
                }
            }

            int requestCode = request.getRequestCode();

            Bundle options = null;
            if (request.getOptions() != null) {
                options = request.getOptions().toBundle();
            }
            // Custom animations are merged into any existing options bundle; when both are zero no
            // animation options are made.
            if (request.getEnterAnim() != 0 || request.getExitAnim() != 0) {
                android.support.v4.app.ActivityOptionsCompat activityOptionsCompat =
                        android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(
                                context, request.getEnterAnim(), request.getExitAnim());
                if (options == null) {
                    options = activityOptionsCompat.toBundle();
                } else {
                    options.putAll(activityOptionsCompat.toBundle());
                }
            }
            // A positive request code casts the context to Activity for startActivityForResult;
            // zero or a negative code starts the activity normally.
            if (requestCode > 0) {
                android.support.v4.app.ActivityCompat
                        .startActivityForResult((Activity) context, intent, requestCode, options);
            } else {
                android.support.v4.app.ActivityCompat.startActivity(context, intent, options);
            }
            // Reported right after the start call returns; Android starts activities
            // asynchronously, so the page may not be shown yet.
            if (callback != null) {
                callback.onArrive(this);
            }
        }
    }

    /**
     * Interceptors run in insertion order and stop at the first one returning true.
     */
    private boolean runRouteInterceptors(ContextDelegate contextDelegate) {
        for (Interceptor interceptor : routeInterceptors) {
            if (interceptor.intercept(contextDelegate, this)) {
                return true;
            }
        }
        return false;
    }

    private boolean runInterceptors(ContextDelegate contextDelegate) {
        for (Interceptor interceptor : interceptors) {
            if (interceptor.intercept(contextDelegate, this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Navigator withBundle(Bundle bundle) {
        // The bundle goes both into the extras and into the uri query: pages opened by uri (the
        // composer) read the query, pages opened by path read the extras.
        withUriParams(bundle);
        return withExtras(bundle);
    }

    @Override
    public Navigator putBundle(Bundle bundle) {
        return withExtras(bundle);
    }

    @Override
    public Navigator putExtras(Bundle bundle) {
        return withExtras(bundle);
    }

    @Override
    public Navigator injectExtras(Bundle bundle) {
        return withExtras(bundle);
    }

    @Override
    public Navigator withTransition(int enterAnim, int exitAnim) {
        return setAnimations(enterAnim, exitAnim);
    }

    @Override
    public Navigator withAnimation(int enterAnim, int exitAnim) {
        return setAnimations(enterAnim, exitAnim);
    }

    @Override
    public Navigator withRequestCode(int requestCode) {
        return setRequestCode(requestCode);
    }

    @Override
    public Navigator forResult(int requestCode) {
        return setRequestCode(requestCode);
    }

    @Override
    public Navigator withPackageName(String packageName) {
        return setPackageName(packageName);
    }

    @Override
    public Navigator setPackage(String packageName) {
        return setPackageName(packageName);
    }

    /**
     * Unlike withFlags, which replaces, this ORs into the current flags and starts fresh from the
     * unset -1, e.g. addFlags(0x1) then addFlags(0x4) gives 0x5.
     */
    @Override
    public Navigator addFlags(int flags) {
        int current = request.getFlags();
        request.setFlags(current == -1 ? flags : current | flags);
        return this;
    }

    /**
     * Settings take effect as they are made, so this only returns the same navigator.
     */
    @Override
    public Navigator build() {
        return this;
    }

    @Override
    public void start(ContextDelegate contextDelegate) {
        navigate(contextDelegate);
    }

    @Override
    public void navigateFrom(ContextDelegate contextDelegate) {
        navigate(contextDelegate);
    }

    @Override
    public void open(Context context) {
        go(context);
    }
}
