/*
 * Builds a horizontal tag chip: an icon followed by a single-line, end-ellipsized label, drawn
 * over a rectangular background with a 0.5dp stroke. The constructor reads sizes and colors from
 * TagItemView XML attributes, falling back to the dp defaults held in the static fields. The
 * private helpers setIcon, setText and setBg apply a TagItem's icon URL, text style and colors on
 * top of those defaults. A click runs the tag's CommonAction through an ActionRunner, and results
 * are reported to the listener given to setOperationListener.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.items.models.TagItem;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

public class TagItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Shared by every instance and rewritten from resources in each init call; setText falls back
     * to textDarkColor when an item carries no text color.
     */
    private static int textDarkColor, defaultBgColor, transparentColor;
    // Size
    private static final int defaultIconHeight = DensityUtils.dp2px(26.0F);
    private static final int defaultIconWidth = DensityUtils.dp2px(26.0F);
    private static final int maxTextWidth = DensityUtils.dp2px(158.0F);

    private ImageView iconView;
    private TextView textView;
    private GradientDrawable strokeDrawable;
    private TagItem tagItem;
    /**
     * Receives the ActionRunner callbacks for clicks, and also the failure report when the tag has
     * no action.
     */
    private ActionRunner.ActionListener listener;
    /**
     * When set, this overrides the view's own Context as the PageContext used to run actions.
     */
    private PageContext hostContext;

    public TagItemView(Context context) {
        this(context, null);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        // The view listens to its own clicks, so the whole chip, icon included, is one tap target.
        setOnClickListener(this);
    }

    private void init(Context context, AttributeSet attrs) {
        // The icon is added before the text, so in this horizontal layout it sits on the left.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Create icon view
        iconView = new ImageView(context);
        LinearLayout.LayoutParams ivParam =
                new LinearLayout.LayoutParams(defaultIconHeight, defaultIconWidth);
        ivParam.gravity = Gravity.CENTER;
        addView(iconView, ivParam);
        // Create text view
        textView = new TextView(context);
        // With one line and the END ellipsize set below, a label wider than the max width ends in
        // "…" and does not wrap.
        textView.setMaxLines(1);
        LinearLayout.LayoutParams tvParam =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(textView, tvParam);
        // Apply style
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TagItemView);
        // Text size
        int textSize = mTypedArray.getDimensionPixelSize(R.styleable.TagItemView_tagTextSize,
                DensityUtils.dp2px(11.0F));
        // The attribute has already been resolved to pixels, so the size is set in px here to
        // avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Text color
        textDarkColor = getResources().getColor(R.color.color_text_dark);
        int textColor = mTypedArray.getColor(R.styleable.TagItemView_tagTextColor, textDarkColor);
        textView.setTextColor(textColor);
        // Text max width
        int textMaxWidth = mTypedArray.getDimensionPixelSize(
                R.styleable.TagItemView_tagTextMaxWidth, maxTextWidth);
        textView.setMaxWidth(textMaxWidth);
        // Text ellipsize
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The label gets 7dp on its left, which gaps it from the icon, and 10dp on its right,
        // which pads it from the chip edge.
        textView.setPadding(DensityUtils.dp2px(7.0F), DensityUtils.dp2px(0.0F), DensityUtils.dp2px(10.0F),
                DensityUtils.dp2px(0.0F));
        // Icon size
        int iconWidth = mTypedArray.getDimensionPixelSize(R.styleable.TagItemView_tagIconWidth,
                defaultIconWidth);
        int iconHeight = mTypedArray.getDimensionPixelSize(R.styleable.TagItemView_tagIconHeight,
                defaultIconHeight);
        // This reapplies the size from the attributes over the default-sized params set when the
        // icon was added.
        setIconSize(iconWidth, iconHeight);
        // Background
        strokeDrawable = new GradientDrawable();
        defaultBgColor = getResources().getColor(R.color.color_f7f7f7);
        int bgColor = mTypedArray.getColor(R.styleable.TagItemView_tagBgColor, defaultBgColor);
        transparentColor = getResources().getColor(android.R.color.transparent);
        // With no stroke attribute the stroke is transparent, so only the fill color shows.
        int strokeColor = mTypedArray.getColor(R.styleable.TagItemView_tagStrokeColor,
                transparentColor);
        // This runs before the TypedArray is recycled, and it installs the same strokeDrawable
        // instance that later applyBackground calls change in place.
        applyBackground(strokeColor, bgColor);
        // Recycle
        mTypedArray.recycle();
    }

    public void setOperationListener(ActionRunner.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * An empty icon URL hides the icon completely (GONE), so the text moves flush left. When
     * iconAppend is set, it is inserted just before the last '.'. For example, "pic/star.png" with
     * "_s" becomes "pic/star_s.png". A URL with no dot gets the suffix on the end, so "star"
     * becomes "star_s".
     */
    private void setIcon(TagItem item) {
        String iconUrl = item.icon;
        String iconAppend = item.iconAppend;
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(iconAppend)) {
                int lastPos = iconUrl.lastIndexOf('.');
                StringBuilder iconBuilder = new StringBuilder();
                if (-1 == lastPos) {
                    iconBuilder.append(iconUrl).append(iconAppend);
                } else {
                    String pre = iconUrl.substring(0, lastPos);
                    if (!TextUtils.isEmpty(pre)) {
                        iconBuilder.append(iconUrl.substring(0, lastPos));
                    }
                    iconBuilder.append(iconAppend);
                    String sub = iconUrl.substring(lastPos);
                    if (!TextUtils.isEmpty(sub)) {
                        iconBuilder.append(sub);
                    }
                }
                iconUrl = iconBuilder.toString();
            }
            iconView.setVisibility(View.VISIBLE);
            int iconHeight =
                    item.iconHeight == 0 ? defaultIconHeight : DensityUtils.dp2px(item.iconHeight);
            setIconSize(item.iconWidth == 0 ? defaultIconWidth : DensityUtils.dp2px(item.iconWidth),
                    iconHeight);
            ImageManager.builder(getContext()).setUrl(iconUrl).display(iconView);
        }
    }

    /**
     * An empty text hides the label, which leaves an icon-only chip. Integer.MIN_VALUE from
     * getTextColorInt is treated as "no color" and falls back to the dark text color.
     */
    private void setText(TagItem item) {
        String text = item.text;
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            int textColor =
                    item.getTextColorInt() == Integer.MIN_VALUE ? textDarkColor : item
                            .getTextColorInt();
            textView.setTextColor(textColor);
            // A textSize of 0 falls back to 11, the same dp value as the XML default. The chosen
            // value is then converted to pixels.
            int textSize = item.textSize == 0 ? 11 : item.textSize;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(textSize));
            int maxWidth = item.textMaxWidth == 0 ? maxTextWidth : DensityUtils
                    .dp2px(item.textMaxWidth);
            textView.setMaxWidth(maxWidth);
            textView.setText(text);
        }
    }

    private void setBg(TagItem item) {
        // The stroke and fill colors come straight from the item, so a missing color,
        // Integer.MIN_VALUE, becomes transparent inside applyBackground.
        applyBackground(item.getStrokeColorInt(), item.getBgColorInt());
    }

    /**
     * setLayoutParams is called only when the size really changes, which avoids a needless layout
     * request when the same item is bound again.
     */
    private void setIconSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            return;
        }
        iconView.setLayoutParams(layoutParams);
    }

    private void applyBackground(int strokeColorInt, int bgColorInt) {
        // Integer.MIN_VALUE is the "no color" marker. It maps to 0, which is fully transparent
        // ARGB, for both the stroke and the fill.
        strokeColorInt = strokeColorInt == Integer.MIN_VALUE ? 0 : strokeColorInt;
        bgColorInt = bgColorInt == Integer.MIN_VALUE ? 0 : bgColorInt;
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);
        strokeDrawable.setSize(DensityUtils.dp2px(1.0F), DensityUtils.dp2px(1.0F));
        strokeDrawable.setStroke(DensityUtils.dp2px(0.5f), strokeColorInt);
        strokeDrawable.setColor(bgColorInt);
        // Because the drawable is shared and only mutated, later calls restyle the existing
        // background and do not allocate a new one.
        setBackgroundDrawable(strokeDrawable);
    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored while the view is disabled or before a tag has been set.
        if (tagItem != null && isEnabled()) {
            CommonAction action = tagItem.action;
            if (action == null) {
                if (listener != null) {
                    // A tag with no action still tells the listener about it, with a null action
                    // and name, success set to false, and an ActionNotFoundException.
                    listener.onFinish(null, null, false, new HorizontalButtonView.ActionNotFoundException());
                }
            } else {
                // The action runs only when the Context is a PageContext. In any other Context the
                // click does nothing, even if hostContext is set.
                if (getContext() instanceof PageContext) {
                    PageContext context =
                            hostContext != null ? hostContext : (PageContext) getContext();

                    ActionRunner button = new ActionRunner(context, action);
                    button.setListener(listener);
                    button.execute();
                }
            }
        }
    }
}
