/*
 * Small replacement for a progress/empty/error state layout library (not served by any
 * registry), written from the app's callers: a FrameLayout that shows either its own content
 * children, or one overlay for loading, empty or error (icon, title, description, retry button).
 */
package com.sina.weibo.lightning.widget.progressview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressFrameLayout extends FrameLayout {

    public static final String CONTENT = "type_content";
    public static final String LOADING = "type_loading";
    public static final String EMPTY = "type_empty";
    public static final String ERROR = "type_error";

    private LinearLayout stateView;
    private String state = CONTENT;

    public ProgressFrameLayout(Context context) {
        super(context);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getState() {
        return state;
    }

    public boolean isContent() {
        return CONTENT.equals(state);
    }

    public boolean isLoading() {
        return LOADING.equals(state);
    }

    public boolean isEmpty() {
        return EMPTY.equals(state);
    }

    public boolean isError() {
        return ERROR.equals(state);
    }

    public void showContent() {
        state = CONTENT;
        removeStateView();
        setContentVisible(true);
    }

    public void showLoading() {
        state = LOADING;
        LinearLayout v = newStateView();
        v.addView(new ProgressBar(getContext()));
        showStateView(v);
    }

    public void showEmpty(int iconRes, String title, String description) {
        state = EMPTY;
        showStateView(buildMessage(iconRes, title, description, null, null));
    }

    public void showError(int iconRes, String title, String description, String buttonText,
                          View.OnClickListener buttonListener) {
        state = ERROR;
        showStateView(buildMessage(iconRes, title, description, buttonText, buttonListener));
    }

    private LinearLayout buildMessage(int iconRes, String title, String description, String buttonText,
                                      View.OnClickListener listener) {
        Context c = getContext();
        LinearLayout v = newStateView();
        if (iconRes != 0) {
            ImageView icon = new ImageView(c);
            icon.setImageResource(iconRes);
            v.addView(icon);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView t = new TextView(c);
            t.setText(title);
            t.setTextColor(Color.DKGRAY);
            t.setGravity(Gravity.CENTER);
            v.addView(t);
        }
        if (!TextUtils.isEmpty(description)) {
            TextView d = new TextView(c);
            d.setText(description);
            d.setTextColor(Color.GRAY);
            d.setGravity(Gravity.CENTER);
            v.addView(d);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            Button b = new Button(c);
            b.setText(buttonText);
            b.setOnClickListener(listener);
            v.addView(b);
        }
        return v;
    }

    private LinearLayout newStateView() {
        LinearLayout v = new LinearLayout(getContext());
        v.setOrientation(LinearLayout.VERTICAL);
        v.setGravity(Gravity.CENTER);
        return v;
    }

    private void showStateView(LinearLayout v) {
        removeStateView();
        setContentVisible(false);
        stateView = v;
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void removeStateView() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
