package com.sina.weibochaohua.foundation.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.weibo.lightning.widget.toolbar.ToolBar;

/**
 * A screen with a title bar above its content. The subclass gives the content
 * (createContentView or inflateContentView) and dresses the bar (initTitleBar / setupTitleBar);
 * the bar's left button goes back (onBackClick, goBack), the right one calls onTitleRightClick.
 */
public abstract class BaseActivity2 extends BaseActivity {

    /** The title bar: a toolbar whose middle area holds one title view. */
    public static class TitleBar extends ToolBar {

        public TitleBar(Context context) {
            super(context);
        }

        public void setCenterView(View view, ViewGroup.LayoutParams params) {
            // Clears the middle area first, so it never holds more than one title view.
            contentLayout.removeAllViews();
            addContentView(view, params);
        }

        public void setTitleView(View view, ViewGroup.LayoutParams params) {
            setCenterView(view, params);
        }
    }

    protected TitleBar titleBar;
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = createContentView();
        // Null content leaves a screen with only the bar.
        if (contentView != null) {
            // Height 0 with weight 1 makes the content take all the height left under the bar.
            root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        // The bar is wired and dressed only after the view tree is set; onPageReady runs last,
        // once bar and content exist.
        initTitleBar();
        setupTitleBar();
        onPageReady();
    }

    /** The screen's content under the title bar; by default the one inflateContentView gives. */
    protected View createContentView() {
        return inflateContentView();
    }

    protected View inflateContentView() {
        return null;
    }

    /** Wires the bar's buttons; subclasses call super and then dress the bar. */
    protected void initTitleBar() {
        // The first listener is the left button (back), the second the right one.
        titleBar.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightClick();
            }
        });
    }

    protected void setupTitleBar() {
    }

    protected void onPageReady() {
    }

    protected void onBackClick() {
        goBack();
    }

    protected void onTitleRightClick() {
    }

    protected void goBack() {
        // Runs before finish, so subclasses can act while the screen is still open.
        onBeforeFinish();
        finish();
    }

    protected void onBeforeFinish() {
    }
}
