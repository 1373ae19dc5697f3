/*
 * Keeps one app-wide floating back bar alive across activities. handleIntent reads the bar's text,
 * callback URL, source and cancelable flag from the intent's query parameters, and builds a
 * FloatBackView on the first success. showPopup then places that view in a PopupWindow over the
 * given activity. dismissPopup removes the window, and the view's close listener calls it after
 * the close animation. floatShowing is shared with FloatBackView, which clears it when the user
 * closes the bar.
 */
package com.sina.weibochaohua.foundation.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sina.weibochaohua.foundation.R;

/**
 * 控制浮标的显示
 */
public class FloatViewManager {

    /**
     * Set by each successful handleIntent and cleared by FloatBackView.closeWithAnimation;
     * showPopup shows nothing while it is false.
     */
    public static boolean floatShowing = false; // 浮标是否正在显示

    private static FloatViewManager instance;
    private Activity activity;
    private PopupWindow popupWindow;
    private FloatBackView floatBackView;

    private String callbackUrl = "";
    private String fromType = "";
    private String pageKey = "";
    /**
     * Kept as a string and read with Boolean.valueOf, so anything other than "true" in any letter
     * case means false. parseIntent replaces it only with a non-empty value, so it carries over
     * from one intent to the next.
     */
    private String cancelable = "false";

    /**
     * Lets go of the view and the activity when the activity they belong to is destroyed, so the
     * singleton keeps no finished page; the next handled intent builds the view again.
     */
    private final Application.ActivityLifecycleCallbacks releaser = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Comparing contexts by identity matches only the activity that built the view.
            if (floatBackView != null && floatBackView.getContext() == a) {
                dismissPopup();
                floatBackView = null;
            }
            if (activity == a) {
                // When the held activity is the one destroyed, activity falls back to the view's
                // own activity if the view is still kept, otherwise to null.
                activity = floatBackView == null ? null : (Activity) floatBackView.getContext();
            }
            // Once nothing is held, the callback removes itself; handleIntent registers it again
            // the next time activity is null.
            if (activity == null) {
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    private FloatViewManager() {
        // 隐藏初始化
    }

    /**
     * 获取单例
     */
    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * 解析Intent数据
     */
    private void parseIntent(Intent intent) {
        // data must be non-null, which handleIntent checks first. A missing callbackurl, floatfrom
        // or pagefloatkey becomes null and overwrites the earlier value.
        Uri data = intent.getData();
        callbackUrl = data.getQueryParameter("callbackurl");
        fromType = data.getQueryParameter("floatfrom");
        pageKey = data.getQueryParameter("pagefloatkey");

        String newCancelable = data.getQueryParameter("cancelable");
        if (!TextUtils.isEmpty(newCancelable)) {
            cancelable = newCancelable;
        }

        // For the "vivo" source, a non-empty backurl replaces callbackurl.
        if (!TextUtils.isEmpty(fromType) && fromType.equals("vivo")) {
            String vivobackurl = data.getQueryParameter("backurl");
            if (!TextUtils.isEmpty(vivobackurl)) {
                callbackUrl = vivobackurl;
            }
        }
        // A missing from_wifikey reads as false; when true, it overrides floatfrom with "wifikey".
        boolean from_wifikey = data.getBooleanQueryParameter("from_wifikey", false);
        if (from_wifikey) {
            fromType = "wifikey";
        }
    }

    /**
     * 处理跳转来源新的Intent
     *
     * @return 是否处理成功
     */
    public boolean handleIntent(Activity activity, Intent intent) {
        if (intent != null && intent.getData() != null) {
            parseIntent(intent);

            // Both the text and the callback URL are required; the parsed fields stay updated even
            // when false is returned.
            if (TextUtils.isEmpty(pageKey) || TextUtils.isEmpty(callbackUrl)) {
                return false;
            }
            // Registering only while no activity is held keeps the callback from being added
            // twice, because the releaser unregisters itself exactly when it clears activity.
            if (this.activity == null) {
                activity.getApplication().registerActivityLifecycleCallbacks(releaser);
            }
            this.activity = activity;
            floatShowing = true;
            // The view is created only while none is kept. Later intents update the fields but do
            // not change the existing view's text or URI.
            if (floatBackView == null) {
                floatBackView = new FloatBackView(activity, fromType, pageKey);
                floatBackView.setClickable(true);
                floatBackView.setUri(callbackUrl);
                floatBackView.setmFloatBackViewcloseListene(new FloatBackView.CloseListener() {
                    @Override
                    public void onClose() {
                        dismissPopup();
                    }
                });
            }
            return true;
        }
        return false;
    }

    public FloatBackView getFloatView() {
        return floatBackView;
    }

    /**
     * 展示浮标
     */
    public void showPopup(Activity activity) {
        // Does nothing without a view from handleIntent, or after the user has closed the bar.
        if (floatBackView != null) {
            if (floatShowing) {
                floatBackView.setVisibility(View.VISIBLE);
                floatBackView.setCloseButtonVisible(Boolean.valueOf(cancelable));
            } else {
                return;
            }
            Resources resources = activity.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenH = dm.heightPixels;
            int py;
            // py is the y offset of a Gravity.LEFT placement. For "wifikey" it is the screen
            // height minus margin_bottom and floatview_height, e.g. 1920 - 40 - 60 = 1820;
            // otherwise it is just margin_bottom.
            if (!TextUtils.isEmpty(fromType) && "wifikey".equals(fromType)) {
                py = screenH - (int) resources.getDimension(R.dimen.margin_bottom) - (int) resources.getDimension(R.dimen.floatview_height);
            } else {
                py = (int) resources.getDimension(R.dimen.margin_bottom);
            }
            // The window is built and shown only once; while it exists, later calls only update
            // the view's visibility and close button.
            if (null == popupWindow) {
                popupWindow = new PopupWindow(activity.getApplicationContext());
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchable(true);
                popupWindow.setContentView(floatBackView);
                // x is 0, so the bar sits against the left edge of the activity's decor view.
                popupWindow.showAtLocation((ViewGroup) activity.getWindow().getDecorView(), Gravity.LEFT, 0, py);
            }
        }

    }

    /**
     * 关闭浮标
     */
    public void dismissPopup() {
        // Skipped when no activity has been handled yet.
        if (activity == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            popupWindow = null;
        }
    }

    /**
     * Opens the callback only while the view of an earlier successful handleIntent is kept, that
     * is until its activity is destroyed.
     */
    public void finishFloatView() {
        // Marks the bar hidden before dismissing it; openUri(false) then opens the callback
        // without finishing the activity and clears isHidden again.
        FloatBackView.isHidden = true;
        dismissPopup();
        if (floatBackView != null) {
            floatBackView.openUri(false);
        }
    }

}
