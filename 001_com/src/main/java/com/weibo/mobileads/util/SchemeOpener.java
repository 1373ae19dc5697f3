package com.weibo.mobileads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weibo.mobileads.controller.BaseAdController;

import java.util.Map;

/**
 * Opens the app scheme an HTML5 ad asked for (parameter "u") as a VIEW intent.
 */
public class SchemeOpener {
    /**
     * Returns true only when an activity was started. A null controller, params or context, or an
     * empty "u", returns false without trying.
     */
    public static boolean open(BaseAdController controller, Map<String, String> params) {
        if (controller == null || params == null) {
            return false;
        }
        String url = params.get("u");
        Context context = controller.getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context need not be an activity, and starting an activity from a non-activity
            // context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
