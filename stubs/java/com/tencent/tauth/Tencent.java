// Plain stand-in for the QQ open SDK entry point (the SDK has no registry artifact). It replaces
// createInstance, the QQ-login availability check a(Activity) and the share calls a(...) (to QQ)
// and b(...) (to Qzone). There is no QQ client here: the check answers false and each share ends
// at once with onError, so the app's code runs its failure path.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    /** Whether QQ can sign the user in on this device: never here. */
    public boolean a(Activity activity) {
        return false;
    }

    /** Share to QQ. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    /** Share to Qzone. */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    private void fail(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available", null));
        }
    }
}
