/*
 * Icon-only variant of the same button: a FrameLayout with a centered 24dp ImageView over a
 * rounded, outlined background, bound to a ButtonItem. bindButton stores the item, and
 * dispatchAction chooses the default or clicked icon and colors from the ClickAction's clicked
 * flag. onClick runs the action through an ActionRunner. For a ClickAction, the
 * ImageActionListener rebinds the same item when the run finishes or is cancelled, and it forwards
 * each event to the ButtonClickListener. Unlike the horizontal button, there is no text, no
 * loading state and no callback when the item has no action.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.wcfc.util.ColorUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.items.button.ButtonView;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.actions.ClickAction;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

/**
 * 小图标ICON按钮
 */
public class ImageButtonView extends FrameLayout implements View.OnClickListener, ButtonView {

    /**
     * Compared by reference in bindButton to detect that a different item is being bound.
     */
    private ButtonItem buttonItem;
    private ImageView iconView;
    private GradientDrawable background;
    /**
     * When false, applyStyle ignores the item's stroke and fill colors.
     */
    private boolean forceColor = true;
    private ButtonView.ButtonClickListener buttonClickListener;
    /**
     * Created on the first click of a ClickAction and dropped when a different item is bound.
     */
    private ImageActionListener actionListener;

    /**
     * The other constructors chain here, so the click listener and the child icon view are always
     * set up.
     */
    public ImageButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        init();
    }

    public ImageButtonView(Context context) {
        this(context, null);
    }

    public ImageButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the centered 24dp icon child with no margins, and the background drawable that
     * applyStyle reuses.
     */
    private void init() {
        Context context = getContext();
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams iconParam = new LayoutParams(DensityUtils.dipToPx(24), DensityUtils.dipToPx(24));
        iconParam.gravity = Gravity.CENTER;
        iconParam.setMargins(0, 0, 0, 0);
        addView(iconView, iconParam);
        background = new GradientDrawable();
    }

    @Override
    public void bindButton(ButtonItem buttonItem) {
        // Binding a new object drops the listener, so the next click creates a fresh one.
        if (this.buttonItem != buttonItem) {
            //如果要绑定的按钮对象已经改变，则走默认态，并且清除所有监听器
            actionListener = null;
        }
        this.buttonItem = buttonItem;
        dispatchAction(this.buttonItem);
    }

    /**
     * A null item leaves the view as it was; a non-ClickAction or missing action uses the default
     * fields.
     */
    private void dispatchAction(ButtonItem buttonItem) {

        if (buttonItem != null) {
            CommonAction action = buttonItem.action;
            if (action != null && action instanceof ClickAction) {
                bindClicked(buttonItem, (ClickAction) action);
            } else {
                bindDefault(buttonItem);
            }
        }
    }

    @Override
    public void setOnButtonClickListener(ButtonView.ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Same fallback as the horizontal button: Integer.MIN_VALUE, or forceColor off, gives the
     * fixed stroke color and a 0, fully transparent, fill. The intrinsic size here is 100x30dp.
     */
    private void applyStyle(int strokeColor, int bgColor) {
        if (!forceColor || strokeColor == Integer.MIN_VALUE) {
            strokeColor = ColorUtils.parseColor("#87909a");
        }
        if (!forceColor || bgColor == Integer.MIN_VALUE) {
            bgColor = 0;
        }
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(DensityUtils.dipToPx(15));
        background.setSize(DensityUtils.dipToPx(100), DensityUtils.dipToPx(30));
        background.setStroke(DensityUtils.dipToPx(0.5f), strokeColor);
        background.setColor(bgColor);
        setBackgroundDrawable(background);
    }

    private void bindDefault(ButtonItem item) {
        loadIcon(item.icon);
        applyStyle(item.getStrokeColorInt(), item.getBgColorInt());
    }

    /**
     * An empty url or an invalid context leaves the previous image in iconView rather than
     * clearing it.
     */
    private void loadIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            Context context = getContext();
            if (!ActivityUtils.isContextInvalid(context)) {
                ImageManager
                        .builder(getContext())
                        .setUrl(url)
                        .display(iconView);
            }
        }
    }

    /**
     * A clicked value of 0 selects the default icon and colors; any other value selects
     * iconClicked and the clicked stroke and fill colors.
     */
    private void bindClicked(ButtonItem buttonItem, ClickAction action) {
        int clicked = action.clicked;
        if (clicked == 0) {
            bindDefault(buttonItem);
        } else {
            loadIcon(buttonItem.iconClicked);
            applyStyle(buttonItem.getStrokeClickedColorInt(), buttonItem.getBgClickedColorInt());
        }
    }

    @Override
    public void onClick(View v) {
        if (this.buttonItem == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        CommonAction action = this.buttonItem.action;
        // A tap on an item with no action is ignored without notifying anyone.
        if (action == null) {
            return;
        }
        Context context = getContext();
        // The action runs only when the view's own context is a PageContext.
        if (context instanceof PageContext) {
            PageContext pageContext = (PageContext) context;
            ActionRunner runner = new ActionRunner(pageContext, action);
            // Only ClickActions get the listener, so other actions run without a rebind
            // afterwards.
            if (action instanceof ClickAction) {
                if (actionListener == null) {
                    actionListener = new ImageActionListener();
                }
                runner.setListener(actionListener);
            }
            runner.execute();
        }
    }

    /**
     * Rebinds the current item after a finished or cancelled run, so the clicked flag is read
     * again, then notifies the external listener.
     */
    private class ImageActionListener extends ActionRunner.NoOpActionListener {

        @Override
        public void onStart(CommonAction action, String type) {
            if (buttonClickListener != null) {
                buttonClickListener.onActionClick(action, type);
            }
        }

        @Override
        public void onFinish(CommonAction action, String type, boolean success, Throwable e) {
            bindButton(buttonItem);
            if (buttonClickListener != null) {
                buttonClickListener.onActionResult(action, type, success, e);
            }
        }

        @Override
        public void onCancel(CommonAction action, String type) {
            bindButton(buttonItem);
            if (buttonClickListener != null) {
                buttonClickListener.onActionCancel(action, type);
            }
        }
    }
}
