/*
 * Mutable holder for one navigation's settings, filled by Router's builder calls and read back
 * when the intent is built and the activity started. Its defaults carry meaning: flags at -1 means
 * no flags were given, a request code of 0 means no result is expected, and zero animations mean
 * none are applied.
 */
package com.sina.weibo.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * Holds the informations of one navigation request.
 */
public class RouteRequest {

    private String path;

    private Uri uri;

    private String packageName;

    private String className;

    /**
     * Only values above zero make Router start the activity for a result, and then the context
     * must be an Activity because Router casts it.
     */
    private int requestCode;

    private android.support.v4.app.ActivityOptionsCompat options;

    /**
     * Set by skipInterceptors and also by Router when it falls back to the default page, so no
     * interceptor runs then.
     */
    private boolean disableInterceptors;

    /**
     * Stays -1 until set; Router adds flags only when the value is not -1, and addFlags ORs new
     * bits into it.
     */
    private int flags = -1;

    /**
     * If either animation is non-zero, Router builds custom animation options from both values.
     */
    private int enterAnim;

    private int exitAnim;

    private Bundle extras;

    /**
     * Query parameters that Router appends to the uri before setting it as intent data; read only
     * when resolving by uri.
     */
    private Bundle uriParams;

    /**
     * Receives the navigation steps; null means nothing is notified.
     */
    private NavigationCallback callback;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getUriParams() {
        return uriParams;
    }

    public void setUriParams(Bundle uriParams) {
        this.uriParams = uriParams;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    public void setCallback(NavigationCallback callback) {
        this.callback = callback;
    }

    public void setDisableInterceptors(boolean disableInterceptors) {
        this.disableInterceptors = disableInterceptors;
    }

    public String getPath() {
        return path;
    }

    public boolean isDisableInterceptors() {
        return disableInterceptors;
    }

    public String getClassName() {
        return className;
    }

    public Uri getUri() {
        return uri;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public android.support.v4.app.ActivityOptionsCompat getOptions() {
        return options;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public NavigationCallback getCallback() {
        return callback;
    }
}
