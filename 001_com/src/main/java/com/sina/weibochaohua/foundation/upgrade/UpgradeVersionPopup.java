/*
 * Shows the upgrade content view in a full-screen, dimmed, focusable popup centred over the
 * anchor's window. The constructor builds the content view and routes its dismiss callback to
 * dismissIfShowing, so the content view's close and upgrade actions hide the popup. showAt rejects
 * null input and dying activities, then posts the work to fill and show the popup to the anchor's
 * queue, hiding any earlier showing first.
 */
package com.sina.weibochaohua.foundation.upgrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 升级版本弹窗
 */
public class UpgradeVersionPopup extends PopupWindow {
    private Context context;
    private UpgradeVersionWindowView contentView;

    public UpgradeVersionPopup(Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        contentView = new UpgradeVersionWindowView(context);
        // The content view calls back here when it asks to close; going through dismissIfShowing
        // makes a callback while already hidden do nothing.
        contentView.setOnDisplayListener(new UpgradeVersionWindowView.DismissListener() {
            @Override
            public void onDismiss() {
                dismissIfShowing();
            }
        });

        // Translucent black (alpha 0x66, about 40%) dims the screen behind the dialog.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        setTouchable(true);
        // Focus lets the popup receive key input, while outside touches are not used to close it.
        setFocusable(true);
        setOutsideTouchable(false);
        // Without clipping, the window may extend past the screen bounds so the dim covers
        // everything.
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
    }

    public void showAt(final UpgradeVersionInfo upgradeVersionInfo, final View anchorView) {
        if (anchorView == null || upgradeVersionInfo == null) {
            return;
        }
        // Lifecycle can only be checked when the anchor's context is an Activity, and a window
        // cannot be shown over one that is finishing or destroyed.
        if (anchorView.getContext() instanceof Activity) {
            Activity mActivity = (Activity) anchorView.getContext();
            if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
        }
        // Posting runs on the UI thread after pending layout, so the anchor has a window token
        // when showAtLocation runs.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                // Hiding first lets a second showAt replace the content instead of failing on an
                // already showing popup.
                dismissIfShowing();
                contentView.showVersionInfo(upgradeVersionInfo);
                showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
