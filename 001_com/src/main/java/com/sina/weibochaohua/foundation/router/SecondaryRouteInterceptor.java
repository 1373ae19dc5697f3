/*
 * Sends one lightning route to another screen. When channelType is profile_channels, it builds the
 * router's intent, retargets it to the profile class, starts it itself and returns true to end the
 * navigation. Any other request returns false and continues unchanged.
 */
package com.sina.weibochaohua.foundation.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Interceptor;
import com.sina.weibo.router.Navigator;
import com.sina.weibo.router.RouteRequest;

/**
 * Runs after PrimaryRouteInterceptor: routes that share one key and differ by a second value are
 * sent to the screen for that value. weibo://lightning/channel carries channelType:
 * page_channels opens the super topic page (the table's entry), profile_channels the profile.
 */
public class SecondaryRouteInterceptor implements Interceptor {

    static final String CHANNEL_TYPE = "channelType";
    static final String PROFILE_CHANNELS = "profile_channels";

    @Override
    public boolean intercept(ContextDelegate delegate, Navigator navigator) {
        RouteRequest request = navigator.getRequest();
        if (request == null) {
            return false;
        }
        Uri uri = request.getUri();
        if (uri == null || !RouteTable.SCHEME_LIGHTNING.equals(uri.getScheme())) {
            return false;
        }
        // A null host or path counts as empty, so the key is host+path as in RouteTable, for
        // example lightning + /channel.
        String key = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        // A missing or different channelType falls through, leaving the table's CHANNEL_PAGE entry
        // to serve the navigation.
        if (!RouteTable.CHANNEL_KEY.equals(key) || !PROFILE_CHANNELS.equals(uri.getQueryParameter(CHANNEL_TYPE))) {
            return false;
        }
        Context context = delegate.getContext();
        Intent intent = navigator.buildIntent(context);
        if (intent == null) {
            return false;
        }
        intent.setClassName(context, RouteTable.CHANNEL_PROFILE);
        // The extras are put back onto the intent after the delegate injects into them, so they
        // reach the profile screen.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        delegate.injectExtras(extras);
        intent.putExtras(extras);
        // A positive request code with an Activity context starts the screen for a result.
        if (request.getRequestCode() > 0 && context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, request.getRequestCode(), null);
        } else {
            ActivityCompat.startActivity(context, intent, null);
        }
        return true;
    }
}
