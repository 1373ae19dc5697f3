/*
 * Shows a placeholder panel with an optional picture, prompt text and action button, or a loading
 * prompt in place of them. Callers describe one state with a Builder, whose three flags decide
 * which parts appear, and pass it to bind. bind first resets every part to visible through
 * showContent, then hides or fills each part in turn. setLoadingMode switches to the loading
 * prompt until the next bind or showContent, and bind(null) hides the whole view. The static
 * getGuideDrawable maps a numeric type to a drawable resource that callers can pass to
 * Builder.setPicResId.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.cardlist.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 空视图,不同类型的空视图
 */
public class EmptyGuideCommonView extends LinearLayout {

    /**
     * Type codes 101 and 105 share one drawable; for a type missing from this map,
     * getGuideDrawable returns 0.
     */
    private static Map<Integer, Integer> drawableByType = new HashMap<>();

    static {
        drawableByType.put(101, R.drawable.empty_search);
        drawableByType.put(102, R.drawable.empty_messages);
        drawableByType.put(103, R.drawable.empty_failed);
        drawableByType.put(104, R.drawable.empty_trouble);
        drawableByType.put(105, R.drawable.empty_search);
    }

    //距离顶部有一定的距离
    private int topDistance = DensityUtils.toPixels(176.0F);

    protected ImageView picView;
    protected TextView titleView;
    protected ImageView buttonIconView;
    protected TextView buttonTextView;
    protected RelativeLayout buttonView;
    protected View loadingView;
    private TextView loadingTextView;

    /**
     * Stores the new distance and applies it at once as top padding, keeping the other three
     * paddings; initView applies the default the same way at construction.
     */
    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
        setPadding(getPaddingLeft(), topDistance, getPaddingRight(), getPaddingBottom());
    }

    public EmptyGuideCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyGuideCommonView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout and caches its child views, which every bind and
     * mode method relies on, so the ids looked up here must exist in vw_empty_common_guide.
     * Children stack vertically, centered horizontally, below a top padding of topDistance.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vw_empty_common_guide, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        picView = (ImageView) findViewById(R.id.ivEmptyGuidePic);
        titleView = (TextView) findViewById(R.id.tvEmptyGuidePrompt);
        buttonIconView = (ImageView) findViewById(R.id.empty_button_icon);
        buttonTextView = (TextView) findViewById(R.id.empty_button_text);
        buttonView = (RelativeLayout) findViewById(R.id.emptyGuideButton);
        loadingView = findViewById(R.id.loading_prompt);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        setBackgroundResource(R.color.white);
        setPadding(getPaddingLeft(), topDistance, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 绑定数据
     */
    public void bind(Builder builder) {
        // A null builder hides the whole view and changes nothing else, so the child visibilities
        // from the last bind stay as they were.
        if (builder == null) {
            setVisibility(View.GONE);
        } else {
            // showContent must run first: it hides the loading prompt and makes every part
            // visible, and the three bind steps after it then hide the parts whose flag is false.
            // In the reverse order, every part would end up visible regardless of the builder.
            showContent();
            setVisibility(View.VISIBLE);
            bindPic(builder);
            bindTitle(builder);
            bindButton(builder);
        }
    }

    private void bindPic(Builder builder) {
        if (builder.hasPic) {
            picView.setVisibility(View.VISIBLE);
            // picResId is loaded only when hasPic is true; if setPicResId was never called, it is
            // 0.
            ImageManager.builder(getContext()).load(builder.picResId).into(picView);
        } else {
            picView.setVisibility(View.GONE);
        }
    }

    private void bindTitle(Builder builder) {
        if (builder.hasTitle) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    private void bindButton(Builder builder) {
        if (builder.hasButton) {
            buttonView.setVisibility(View.VISIBLE);
            ImageManager.builder(getContext()).load(builder.buttonIconResId).into(buttonIconView);
            buttonTextView.setText(builder.buttonTitle);
            // The listener is set or cleared on every bind, so a view bound again with a builder
            // that has no listener loses the earlier one rather than keeping it.
            if (builder.buttonListener != null) {
                buttonView.setOnClickListener(builder.buttonListener);
            } else {
                buttonView.setOnClickListener(null);
            }
        } else {
            // With hasButton false the button is only hidden; the icon, text and listener from an
            // earlier bind are left in place.
            buttonView.setVisibility(View.GONE);
        }
    }

    /**
     * 进入到loading模式
     */
    public void setLoadingMode() {
        // Only visibility changes here; the bound picture, title and button keep their content, so
        // showContent or bind brings them back.
        loadingView.setVisibility(VISIBLE);
        picView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        buttonView.setVisibility(GONE);
    }

    /**
     * 显示view的内容
     */
    public void showContent() {
        // Makes all three parts visible whatever the last builder said; call bind instead to honor
        // its flags.
        loadingView.setVisibility(GONE);
        picView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        buttonView.setVisibility(VISIBLE);
    }

    /**
     * 传入不同的类型的空视图,获取对应图片资源
     */
    public static int getGuideDrawable(int type) {
        // Returns the mapped resource id, or 0 for an unmapped type; for example, 103 gives
        // empty_failed and 106 gives 0.
        return drawableByType.get(type) != null ? drawableByType.get(type) : 0;
    }

    /**
     * Describes one empty state: the constructor fixes which of picture, title and button appear,
     * and the chainable setters supply their content. Values never set stay null or 0.
     */
    public static class Builder {
        private boolean hasPic = false;
        private boolean hasTitle = false;
        private boolean hasButton = false;
        private int picResId;
        private String title;

        private String buttonTitle;

        private int buttonIconResId;
        private OnClickListener buttonListener;

        public Builder(boolean hasPic, boolean hasTitle, boolean hasButton) {
            this.hasPic = hasPic;
            this.hasTitle = hasTitle;
            this.hasButton = hasButton;
        }

        public Builder setPicResId(int mPicResid) {
            this.picResId = mPicResid;
            return this;
        }

        public Builder setTitle(String mTitle) {
            this.title = mTitle;
            return this;
        }

        public Builder setButtonTitle(String mButtonTitle) {
            this.buttonTitle = mButtonTitle;
            return this;
        }

        public Builder setButtonIconResId(int mButtonIconResid) {
            this.buttonIconResId = mButtonIconResid;
            return this;
        }

        public Builder setButtonListener(OnClickListener listener) {
            this.buttonListener = listener;
            return this;
        }

    }

}
