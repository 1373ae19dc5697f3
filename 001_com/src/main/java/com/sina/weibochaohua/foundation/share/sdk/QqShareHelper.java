/*
 * Process-wide holder of one Tencent SDK instance, created from the application context on the
 * first getInstance call. Both share methods route their results to the shared uiListener, which
 * only logs completion, error or cancellation.
 */
package com.sina.weibochaohua.foundation.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcfc.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareHelper {

    private Tencent tencent;

    private static QqShareHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one helper. Later calls ignore the
     * context they pass.
     */
    public static synchronized QqShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QqShareHelper(context);
        }
        return instance;
    }

    private QqShareHelper(Context context) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    /**
     * ShareDialog shows its QQ and QQZONE entries only when this returns true.
     */
    public boolean login(Activity activity) {
        return tencent.a(activity);
    }

    public void shareToQq(Activity activity, Bundle params) {
        tencent.a(activity, params, uiListener);
    }

    public void shareToQzone(Activity activity, Bundle params) {
        tencent.b(activity, params, uiListener);
    }

    public IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Logger.d("qq_share_dev", "qq share complete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d("qq_share_dev", "qq share error," + uiError.b);
        }

        @Override
        public void onCancel() {
            Logger.d("qq_share_dev", "qq share cancel,");
        }
    };

}
