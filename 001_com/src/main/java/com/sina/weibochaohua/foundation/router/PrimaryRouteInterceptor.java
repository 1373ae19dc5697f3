package com.sina.weibochaohua.foundation.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Interceptor;
import com.sina.weibo.router.Navigator;
import com.sina.weibo.router.RouteRequest;

import java.util.Map;

/**
 * Runs first on every navigation: a URI whose scheme has no route table (http, https and other
 * outside links) cannot be resolved by the router, so it is handed to the system as a VIEW intent.
 */
public class PrimaryRouteInterceptor implements Interceptor {

    private final Map<String, ?> routes;

    public PrimaryRouteInterceptor() {
        this.routes = RouteTable.getRoutes();
    }

    @Override
    public boolean intercept(ContextDelegate delegate, Navigator navigator) {
        RouteRequest request = navigator.getRequest();
        // A request given by path rather than uri is left to the router.
        if (request == null || !TextUtils.isEmpty(request.getPath())) {
            return false;
        }
        Uri uri = request.getUri();
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        // No scheme, or a scheme listed in RouteTable, is for the router to resolve.
        if (TextUtils.isEmpty(scheme) || routes.containsKey(scheme)) {
            return false;
        }
        Context context = delegate.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Bundle extras = request.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context needs NEW_TASK, or Android refuses the
        // start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens this link
        }
        // Returns true even when no app opened the link, so the router never tries it either.
        return true;
    }
}
