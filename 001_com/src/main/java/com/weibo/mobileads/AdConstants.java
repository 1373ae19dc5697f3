package com.weibo.mobileads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.weibo.mobileads.controller.BaseAdController;
import com.weibo.mobileads.exposure.ActionHandler;
import com.weibo.mobileads.view.FlashAd;

/**
 * Opening an ad's target. A web address goes to the app's click handler when the splash ad has
 * one (the app opens it in its own browser screen); anything else is started as a VIEW intent.
 */
public class AdConstants {
    /** Open the target in a new task. */
    public static int openMode = Intent.FLAG_ACTIVITY_NEW_TASK;

    public static boolean openUri(BaseAdController controller, int mode, Uri uri, WebView webView) {
        // A null controller, a null uri or a controller without a context opens nothing and
        // returns false.
        if (controller == null || uri == null) {
            return false;
        }
        Context context = controller.getContext();
        if (context == null) {
            return false;
        }
        String scheme = uri.getScheme();
        // Case-insensitive, so HTTPS matches too. A uri without a scheme fails both tests and goes
        // to the VIEW intent.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && controller.getAdContainer() instanceof FlashAd) {
            ActionHandler handler = ((FlashAd) controller.getAdContainer()).getmAdWebviewDelegate();
            // A splash ad without a handler falls through to the VIEW intent.
            if (handler != null) {
                handler.handleAction(context, uri.toString());
                return true;
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // From a non-Activity context the start fails unless mode holds
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(mode);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }
}
