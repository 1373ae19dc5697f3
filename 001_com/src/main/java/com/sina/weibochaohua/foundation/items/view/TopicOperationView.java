/*
 * An operation button, such as a like or comment control, inflated from ly_topic_operation. It
 * holds an icon, a count label and a progress spinner inside a padded container. bind renders an
 * OperationItem, choosing the clicked text, color and image when the item's action is a
 * ClickAction that reports being clicked. A tap goes first to an optional HandleClickListener,
 * which may consume it. Otherwise the item's action runs through an ActionRunner whose inner
 * listener re-renders the item (a spinner while non-like actions run, an adjusted count for likes)
 * and then forwards each callback to the outer listener.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sina.weibo.wcfc.util.ColorUtils;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.items.models.OperationItem;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.actions.ClickAction;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;
import com.sina.weibochaohua.foundation.operation.actions.LikeAction;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;

public class TopicOperationView extends FrameLayout implements View.OnClickListener {

    private static final int defaultTextSize = DensityUtils.dp2px(15.0F);
    private static final int defaultImageSize = DensityUtils.dp2px(20.0F);
    private static final int defaultPadding = DensityUtils.dp2px(10.0F);

    private AppCompatImageView iconView;
    private AppCompatTextView textView;
    private ProgressBar progressBar;
    private ViewGroup container;

    private int textSize;
    private int imageSize;
    /**
     * This holds a Gravity value that is applied to the container inside this FrameLayout.
     */
    private int viewGravity;

    /**
     * When true, the spinner replaces the icon. It is set only through applyItem.
     */
    private transient boolean loading;
    private OperationItem item;
    private int tbPadding;
    private OperationActionListener actionListener;
    private HandleClickListener handleClickListener;
    private ActionRunner.ActionListener listener;

    public TopicOperationView(Context context) {
        super(context);
        init(context, null);
    }

    public TopicOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopicOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TopicOperationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicOperationView);
        textSize = typedArray.getDimensionPixelSize(R.styleable.TopicOperationView_textSize, defaultTextSize);
        imageSize = typedArray.getDimensionPixelSize(R.styleable.TopicOperationView_imageSize, defaultImageSize);
        viewGravity = typedArray.getInt(R.styleable.TopicOperationView_viewGravity, Gravity.CENTER);
        // tbPadding is the vertical padding of the container, applied equally above and below. The
        // default is 10dp.
        tbPadding = typedArray.getDimensionPixelSize(R.styleable.TopicOperationView_tbPadding, defaultPadding);
        typedArray.recycle();

        // The layout is inflated into this view, and the setters below touch the child views, so
        // inflation has to come first.
        LayoutInflater.from(context).inflate(R.layout.ly_topic_operation, this);
        iconView = (AppCompatImageView) findViewById(R.id.iv_operation);
        textView = (AppCompatTextView) findViewById(R.id.tv_operation);
        progressBar = (ProgressBar) findViewById(R.id.pb_operation);
        container = (ViewGroup) findViewById(R.id.ly_container);

        setTBPadding(tbPadding);

        // Both the container and the outer frame route to onClick, so taps on the padding around
        // the container also trigger the action.
        container.setOnClickListener(this);
        actionListener = new OperationActionListener();
        setOnClickListener(this);

        setTextSize(textSize);
        setImageSize(imageSize);
        setViewGravity(viewGravity);
    }

    public void bind(OperationItem item) {
        applyItem(item, false);
    }

    /**
     * item must be non-null, because its style and fields are read directly. The item is stored
     * before the style, text and image are applied, since those steps check isItemClicked, which
     * reads this.item.
     */
    private void applyItem(OperationItem item, boolean loading) {
        this.item = item;
        this.loading = loading;
        applyStyle(item.style);
        updateText(item);
        updateImage(item, loading);
    }

    public void setOperationListener(ActionRunner.ActionListener listener) {
        this.listener = listener;
    }

    private void updateImage(OperationItem item, boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            // When the item is clicked it shows selectedPicUrl, and otherwise picUrl. An empty URL
            // hides the icon.
            String url = isItemClicked() ? item.selectedPicUrl : item.picUrl;
            if (TextUtils.isEmpty(url)) {
                iconView.setVisibility(View.GONE);
            } else {
                // Set image url.
                iconView.setVisibility(View.VISIBLE);
                // Check if context valid
                Context context = getContext();
                // The load is skipped when ActivityUtils reports the context as invalid, but the
                // icon still stays VISIBLE.
                if (!ActivityUtils.isContextInvalid(context)) {
                    ImageManager.builder(context).setUrl(url).setScaleMode(ScaleMode.CENTER_INSIDE).display(iconView);
                }
            }
        }
    }

    private void updateText(OperationItem item) {
        String target = null;
        if(isItemClicked()) {
            target = item.textClicked;
            // An empty clicked text falls back to the normal text, so a clicked item never loses
            // its label just because textClicked was unset.
            if (TextUtils.isEmpty(target)) {
                target = item.text;
            }
        } else {
            target = item.text;
        }
        // The chosen text goes through CommonUtils.formatCountString before it is shown.
        target = CommonUtils.formatCountString(target);
        textView.setText(target);
    }

    private void applyStyle(OperationItem.OperationStyle style) {
        // With no style the label uses a fixed resource color. Otherwise the style's selected or
        // normal color string is parsed by ColorUtils, depending on the clicked state.
        if (style == null) {
            textView.setTextColor(getResources().getColor(R.color.color_282F3C));
        } else {
            int color = ColorUtils.parseColor(isItemClicked() ? style.selectedTextColor : style.textColor);
            textView.setTextColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        if(item != null) {
            if (handleClickListener != null) {
                // A true return consumes the tap, and the item's action does not run.
                boolean handle = handleClickListener.onHandleClick(view, item);
                if (handle) {
                    return;
                }
            }

            CommonAction action = item.action;
            if (action != null) {
                performAction(action);
                // onAfterClick is called only when an action was actually started from this tap.
                if (handleClickListener != null) {
                    handleClickListener.onAfterClick(view, item);
                }
            }
        }
    }

    private void performAction(CommonAction action) {
        // Actions need a PageContext. In any other Context the tap does nothing.
        if (action != null && getContext() instanceof PageContext) {
            PageContext context = (PageContext) getContext();
            ActionRunner button = new ActionRunner(context, action);
            // The inner listener is used here, not the outer one, so that the view can re-render
            // before each callback is forwarded.
            button.setListener(actionListener);
            button.execute();
        }
    }

    /**
     * Only a ClickAction carries a clicked state. Any other action type, or a missing item, counts
     * as not clicked.
     */
    private boolean isItemClicked() {
        if (item != null) {
            CommonAction action = item.action;
            if (action != null && (action instanceof ClickAction)) {
                return  ((ClickAction) action).isClicked();
            }
        }
        return false;
    }



    public void setTBPadding(int padding) {
        container.setPadding(0, padding, 0, padding);
    }

    public void setTextSize(int textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setImageSize(int size) {
        // The casts expect the icon and the progress bar to be children of a LinearLayout in the
        // inflated layout. Params are written only when either side differs from the size, and
        // both views stay square.
        LinearLayout.LayoutParams ivParam = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        if (ivParam != null && (size != ivParam.height || size != ivParam.width)) {
            ivParam.height = size;
            ivParam.width = size;
            iconView.setLayoutParams(ivParam);
        }
        LinearLayout.LayoutParams pgParam = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        if (pgParam != null && (size != pgParam.height || size != pgParam.width)) {
            pgParam.height = size;
            pgParam.width = size;
            progressBar.setLayoutParams(pgParam);
        }
    }

    public void setViewGravity(int gravity) {
        // LayoutParams here resolves to FrameLayout.LayoutParams, which matches the container's
        // parent in the inflated layout.
        LayoutParams lyParam = (LayoutParams) container.getLayoutParams();
        if (lyParam != null) {
            lyParam.gravity = gravity;
            container.setLayoutParams(lyParam);
        }
    }

    public void setHandleClickListener(HandleClickListener handleClickListener) {
        this.handleClickListener = handleClickListener;
    }

    private class OperationActionListener extends ActionRunner.NoOpActionListener {
        @Override
        public void onStart(CommonAction action, String actionName) {
            // A like updates the count text in place and does not show the spinner. When the
            // action is clicked, textClicked becomes text plus one, so "12" becomes "13". When it
            // is not clicked, text becomes textClicked minus one, so "13" becomes "12", and "1"
            // becomes null so the label is cleared. If a count fails to parse, the exception is
            // swallowed and value stays 0 before the adjustment.
            if ("like".equalsIgnoreCase(actionName)) {
                if (item != null && action != null && (action instanceof LikeAction)) {
                    LikeAction likeAction = (LikeAction) action;
                    long value = 0;
                    try {
                        if (likeAction.isClicked()) {
                            value = Long.parseLong(item.text);
                        } else {
                            value = Long.parseLong(item.textClicked);
                        }
                    } catch (Throwable e) {}

                    if (likeAction.isClicked()) {
                        item.textClicked = String.valueOf(value + 1);
                    } else {
                        value = value - 1;
                        if (value == 0) {
                            item.text = null;
                        } else {
                            item.text = String.valueOf(value );
                        }
                    }
                    applyItem(item, false);
                } else {
                    // For a like whose item is missing or whose action is not a LikeAction, this
                    // returns early, so the outer listener does not receive onStart.
                    return;
                }
            } else {
                // Every non-like action shows the spinner until onFinish or onCancel re-renders
                // the item with loading set to false.
                applyItem(item, true);
            }
            if(listener != null) {
                listener.onStart(action, actionName);
            }
        }

        @Override
        public void onFinish(CommonAction action, String actionName, boolean success, Throwable throwable) {
            // Likes were already re-rendered in onStart, so only non-like actions clear the
            // spinner here. The same rule applies in onCancel.
            if (!"like".equalsIgnoreCase(actionName)) {
                applyItem(item, false);
            }
            if(listener != null) {
                listener.onFinish(action, actionName, success, throwable);
            }
        }

        @Override
        public void onCancel(CommonAction action, String actionName) {
            if (!"like".equalsIgnoreCase(actionName)) {
                applyItem(item, false);
            }
            if(listener != null) {
                listener.onCancel(action, actionName);
            }
        }
    }

    /**
     * onHandleClick returns true to consume the tap before the item's action runs. onAfterClick
     * runs only after an action has been started.
     */
    public interface HandleClickListener {
        boolean onHandleClick(View view, OperationItem item);
        void onAfterClick(View view, OperationItem item);
    }

}
