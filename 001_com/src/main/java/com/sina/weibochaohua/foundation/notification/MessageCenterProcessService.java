/*
 * Handles the service start that a tapped push notification triggers: it reads the PushData extra
 * and, when its acts string parses to a hierarchical URI, hands that URI to the router for
 * navigation. NotificationHelper builds the PendingIntent with this action string, this class and
 * the "push_data" extra key, so these must stay in sync.
 */
package com.sina.weibochaohua.foundation.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.base.BaseService;
import com.sina.weibo.wcff.intent.IntentUtils;
import com.sina.weibochaohua.foundation.router.DefaultRouteHandler;

public class MessageCenterProcessService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.sina.weibochaohua.ACTION_NOTIFICATION_CONTENT_INTENT".equals(action)) {
                // The service itself serves as the PageContext passed to the router.
                handleNotificationIntent(this, intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleNotificationIntent(PageContext pageContext, Intent intent) {
        PushData pushData = IntentUtils.getSerializableExtra(intent, "push_data", PushData.class);
        if (pushData != null) {
            String scheme = pushData.getActs();
            if (!TextUtils.isEmpty(scheme)) {
                Uri uri = Uri.parse(scheme);
                if (uri.isHierarchical()) {
                    RouterManager.getInstance().routeToUri(uri).navigateWithCallback(pageContext, new DefaultRouteHandler());
                }
            }


        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
