/*
 * Renders a ButtonItem as a rounded, outlined button with an optional left icon and text, and runs
 * the item's action on tap. bindButton stores the item, and dispatchAction picks the clicked or
 * default look from the ClickAction's clicked flag. That look is built by loadIcon, setText,
 * applyTextColor and applyStyle. onClick runs the action through an ActionRunner; for a
 * ClickAction, the shared HorizontalActionListener shows loading, then rebinds the same item when
 * the run finishes or is cancelled, so the look is chosen again. forceColor decides whether the
 * item's colors are used at all, and setForceColor re-renders at once.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.graphics.drawable.DrawableCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.lightning.widget.SimpleCommonButton;
import com.sina.weibo.wcfc.util.ColorUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibochaohua.foundation.items.button.ButtonView;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.actions.ClickAction;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

/**
 * 横向按钮组件，由左侧的ICON和文案组成
 */
public class HorizontalButtonView extends SimpleCommonButton implements View.OnClickListener,
        ButtonView {

    /**
     * Item currently shown; bindButton compares it by reference to tell whether a different item
     * is being bound.
     */
    private ButtonItem buttonItem;
    /**
     * A single GradientDrawable that every applyStyle call reconfigures and reapplies.
     */
    private GradientDrawable background;
    /**
     * When false, applyStyle and applyTextColor ignore the item's colors, and loaded icons are
     * tinted with the inherited textColor instead.
     */
    private boolean forceColor = true;
    private ButtonView.ButtonClickListener buttonClickListener;
    /**
     * Preferred context for running actions in onClick; when it is null, the view's own context is
     * used if that is a PageContext.
     */
    private PageContext hostContext;
    /**
     * Created on the first click of a ClickAction and dropped when a different item is bound.
     */
    private HorizontalActionListener actionListener;
    /**
     * Target of the most recent icon load; callbacks from older targets compare themselves against
     * it and discard their result.
     */
    private SimpleTarget<Drawable> iconTarget;

    /**
     * The shorter constructors chain here, so the click listener, the background drawable and the
     * 8dp horizontal padding are set on every construction path.
     */
    public HorizontalButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        background = new GradientDrawable();
        setPadding(DensityUtils.dipToPx(8), 0, DensityUtils.dipToPx(8), 0);
    }

    public HorizontalButtonView(Context context) {
        this(context, null);
    }

    public HorizontalButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void bindButton(ButtonItem buttonItem) {
        // This is a reference comparison: rebinding the same object, as the action listener does
        // after a run, keeps the listener and does not touch loading here.
        if (this.buttonItem != buttonItem) {
            //如果要绑定的按钮对象已经改变，则走默认态，并且清除所有监听器
            actionListener = null;
            if (isLoading()) {
                //取消上次的loading
                setLoading(false);
            }
        }
        this.buttonItem = buttonItem;
        dispatchAction(this.buttonItem);
    }

    /**
     * A null item changes nothing and the previous look stays. A ClickAction gets clicked-state
     * handling; any other action, or none, uses the default fields.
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
     * The default text color also serves as the icon tint passed to loadIcon, so icon and text
     * match when forceColor is on.
     */
    private void bindDefault(ButtonItem item) {
        loadIcon(item.icon, item.getTextColorInt());
        setText(item.text);
        applyTextColor(item.getTextColorInt());
        applyStyle(item.getStrokeColorInt(), item.getBgColorInt());
    }

    /**
     * Integer.MIN_VALUE is treated as unset: the stroke falls back to a fixed color and the fill
     * to 0, which is fully transparent. With forceColor false, both fallbacks apply whatever the
     * item says. Example: strokeColor MIN_VALUE with a real bgColor gives the fixed stroke around
     * the item's fill.
     */
    private void applyStyle(int strokeColor, int bgColor) {
        if (!forceColor || strokeColor == Integer.MIN_VALUE) {
            strokeColor = ColorUtils.parseColor("#87909a");
        }
        if (!forceColor || bgColor == Integer.MIN_VALUE) {
            bgColor = 0;
        }
        // Fixed geometry: 15dp corner radius, a 75x30dp intrinsic size and a 0.5dp stroke.
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(DensityUtils.dipToPx(15));
        background.setSize(DensityUtils.dipToPx(75), DensityUtils.dipToPx(30));
        background.setStroke(DensityUtils.dipToPx(0.5f), strokeColor);
        background.setColor(bgColor);
        setBackgroundDrawable(background);
    }

    /**
     * The inherited textColor is used when forceColor is off or when the item gives
     * Integer.MIN_VALUE.
     */
    private void applyTextColor(int textColor) {
        if (!forceColor) {
            textView.setTextColor(this.textColor);
        } else {
            if (textColor == Integer.MIN_VALUE) {
                textView.setTextColor(this.textColor);
            } else {
                textView.setTextColor(textColor);
            }
        }
    }

    /**
     * iconTarget is cleared first, so any load still in flight drops its result even when the new
     * url is empty or the context is invalid. The tint is chosen three ways: forceColor on with a
     * color tints with that color; forceColor on without a color leaves the icon untinted;
     * forceColor off tints with the inherited textColor.
     */
    private void loadIcon(String url, int colorFromNet) {
        iconTarget = null;
        if (TextUtils.isEmpty(url)) {
            setDrawableLeft(null);
        } else {
            Context context = getContext();
            if (!ActivityUtils.isContextInvalid(context)) {
                if (forceColor) {
                    if (colorFromNet != Integer.MIN_VALUE) {
                        // Assigning iconTarget inside the into call makes this anonymous target
                        // the current one before Glide can deliver to it.
                        GlideHelper.with(getContext()).load(url).into(iconTarget = new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (iconTarget != this) {
                                    return;
                                }
                                // mutate gives this drawable its own state, so tinting it does not
                                // change other users of the same cached image.
                                Drawable drawable = resource.mutate();
                                DrawableCompat.setTint(drawable, colorFromNet);
                                setDrawableLeft(drawable);
                            }
                        });

                    } else {
                        GlideHelper.with(getContext()).load(url).into(iconTarget = new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (iconTarget != this) {
                                    return;
                                }
                                Drawable drawable = resource.mutate();
                                setDrawableLeft(drawable);
                            }
                        });
                    }
                } else {
                    GlideHelper.with(getContext()).load(url).into(iconTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (iconTarget != this) {
                                return;
                            }
                            Drawable drawable = resource.mutate();
                            DrawableCompat.setTint(drawable, textColor);
                            setDrawableLeft(drawable);
                        }
                    });
                }
            }
        }
    }

    /**
     * A clicked value of 0 means the default look; any other value, for example 1, uses
     * iconClicked, textClicked and the clicked stroke, fill and text colors.
     */
    private void bindClicked(ButtonItem buttonItem, ClickAction action) {
        int clicked = action.clicked;
        if (clicked == 0) {
            bindDefault(buttonItem);
        } else {
            loadIcon(buttonItem.iconClicked, buttonItem.getTextClickedColorInt());
            setText(buttonItem.textClicked);
            applyTextColor(buttonItem.getTextClickedColorInt());
            applyStyle(buttonItem.getStrokeClickedColorInt(), buttonItem.getBgClickedColorInt());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no item is bound or the view is disabled.
        if (this.buttonItem == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        CommonAction action = this.buttonItem.action;
        // With no action, the external listener gets a failed result carrying
        // ActionNotFoundException, and nothing runs.
        if (action == null) {
            if (buttonClickListener != null) {
                buttonClickListener.onActionResult(null, null, false, new ActionNotFoundException());
            }
            return;
        }
        Context context = getContext();
        // The action runs only when the view's context is a PageContext; otherwise the tap does
        // nothing.
        if (context instanceof PageContext) {
            PageContext pageContext = hostContext;
            if (pageContext == null) {
                pageContext = (PageContext) context;
            }
            ActionRunner runner = new ActionRunner(pageContext, action);
            // Only ClickActions get the listener, so other actions run without the loading state
            // or a rebind afterwards.
            if (action instanceof ClickAction) {
                if (this.actionListener == null) {
                    actionListener = new HorizontalActionListener();
                }
                runner.setListener(actionListener);
            }
            runner.execute();
        }
    }


    /**
     * Error passed to onActionResult when a tapped item has no action.
     */
    public static class ActionNotFoundException extends Exception {

    }

    /**
     * Connects ActionRunner callbacks to the loading state, the rebind of the current item and the
     * external ButtonClickListener.
     */
    private class HorizontalActionListener extends ActionRunner.NoOpActionListener {

        @Override
        public void onStart(CommonAction action, String type) {
            setLoading(true);
            if (buttonClickListener != null) {
                buttonClickListener.onActionClick(action, type);
            }
        }

        @Override
        public void onFinish(CommonAction action, String type, boolean success, Throwable e) {
            // Loading is cleared before the rebind, so the look is redrawn from the item's action
            // as it stands after the run.
            setLoading(false);
            bindButton(buttonItem);
            if (buttonClickListener != null) {
                buttonClickListener.onActionResult(action, type, success, e);
            }
        }

        @Override
        public void onCancel(CommonAction action, String type) {
            setLoading(false);
            bindButton(buttonItem);
            if (buttonClickListener != null) {
                buttonClickListener.onActionCancel(action, type);
            }
        }
    }

    /**
     * Re-renders the bound item immediately; with no item bound, only the flag changes.
     */
    public void setForceColor(boolean forceColor) {
        this.forceColor = forceColor;
        dispatchAction(buttonItem);
    }
}
