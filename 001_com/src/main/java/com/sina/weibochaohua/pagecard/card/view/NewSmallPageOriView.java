/*
 * Shows one card record in a picture, a title and up to three info views. bindData turns the card
 * type into a layout mode, sets the picture's visibility and loads it, then bindTextContent picks
 * the texts for the type and writes per-mode sizes, offsets and margins into fields. onMeasure
 * turns those fields into the text column bounds and the stacked text height, and onLayout reads
 * the same fields to place each child. The geometry a bind chooses therefore takes effect at the
 * next measure and layout pass. onRefresh drops the bound record and puts a placeholder in the
 * picture.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;

/**
 * Small page card laid out by hand: onMeasure and onLayout place the picture, title, two info
 * lines and a right-aligned info view themselves. Every layoutMode but 4 and 5 gets picture and
 * text measurement and placement; the height is a fixed one from getRealHeight.
 */
public class NewSmallPageOriView extends BaseSmallPageView {
    //    textHeight：控制文本部分height

    private static int sNoValue = -1;

    /**
     * Layout variant set in bindData from the card type: 9 becomes 3, 10 becomes 4, 17 becomes 5,
     * and any other type is used as is. bindTextContent, onMeasure and onLayout all branch on it.
     */
    private int layoutMode = 0;

    /**
     * 12dp in pixels; passed as the spacing argument when spans are applied to the info texts, and
     * used as the text paint size.
     */
    private int infoSpacing;
    /**
     * 15dp in pixels; the spacing argument used when spans are applied to title texts.
     */
    private int titleSpacing;
    /** title前的小圆点固定大小 */
    private int dotSize;
    private TextPaint textPaint;
    /** title前的小圆点 */
    private Drawable dotDrawable;
    /**
     * Gap between the dot and the text of each row in mode 1.
     */
    private int drawablePadding;

    /**
     * Summed height of the visible text rows from the latest onMeasure. onLayout uses it only to
     * centre the text block; the card height does not depend on it.
     */
    private int textHeight;

    /**
     * Starts at the padding on each measure pass; measureContent adds extraLeft and extraTop.
     */
    private int contentLeft;
    private int contentTop;

    /**
     * Horizontal bounds of the text column, computed in onMeasure. onLayout places the
     * left-aligned views at textLeft and right-aligns rightInfoView to textRight.
     */
    private int textLeft;
    private int textRight;

    /**
     * compactCardHeight (70dp) is the picture side and the card height in the message box.
     * expandedCardHeight (84dp) is the picture side elsewhere and the group-mode height for more
     * than two lines.
     */
    private int compactCardHeight;
    private int expandedCardHeight;
    /**
     * 50dp: the card height outside the message box and the picture side in mode 14 and in mode 3
     * outside the message box.
     */
    private int smallCardHeight;
    /**
     * 10dp; despite the name it is used horizontally, as the default left offset and right margin
     * of the text column.
     */
    private int verticalPadding;
    private int smallSpacing;
    private int tinySpacing;
    private int lineSpacing;
    /**
     * Side of the square picture. It is written on every bind by bindTextContent and turned into
     * an EXACTLY spec in onMeasure, so it is 0 until the first bind.
     */
    private int picSize;
    private int thumbSize;
    private int buttonWidth;
    /**
     * 64dp; the group-mode height when the text takes at most two lines.
     */
    private int minCardHeight;
    private int textBlockHeight;
    /**
     * Mode 14 sets both to 6dp. Both reset to 0 on each bind, and extraLeft is forced back to 0 in
     * the message box.
     */
    private int extraTop;
    private int extraLeft;
    /**
     * Gap between the picture (or the left padding) and the text, and the right margin of the text
     * column. Both start at verticalPadding on each bind.
     */
    private int textStartOffset;
    private int textRightMargin;
    private int textAreaHeight;
    private int paddingExtra;
    /**
     * Gap above info1View and gap above the info2/right row. Recomputed in onMeasure and read by
     * onLayout.
     */
    private int topGap;
    private int bottomGap;

    private int screenWidth;
    private TextView titleView;
    private TextView info1View;
    private TextView info2View;
    private TextView rightInfoView;

    private InnerBorderImageView picView;
    private ForeGroundImageView foregroundView;

    /**
     * Texts chosen by bindTextContent. They are never null after it runs, because null becomes an
     * empty string there.
     */
    private String titleText = null;
    private String info1Text = null;
    private String info2Text = null;
    private String info3Text = null;

    public NewSmallPageOriView(Context context) {
        super(context);
        initDimens();
    }

    /**
     * Converts the fixed dp sizes to pixels once per instance and loads the title dot drawable and
     * its padding from the theme.
     */
    private void initDimens() {
        dotDrawable = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.card_dot);
        infoSpacing = DensityUtils.dp2px(12);
        titleSpacing = DensityUtils.dp2px(15);
        dotSize = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_title_dot_size);
        drawablePadding = ThemeManager.getInstance(getContext()).getDimensionPixelSize(R.dimen.timeline_big_card_title_drawable_padding);

        compactCardHeight = DensityUtils.dp2px(70);
        expandedCardHeight = DensityUtils.dp2px(84);

        smallCardHeight = DensityUtils.dp2px(50);
        verticalPadding = DensityUtils.dp2px(10);
        thumbSize = DensityUtils.dp2px(68);

        minCardHeight = DensityUtils.dp2px(64);
        textBlockHeight = DensityUtils.dp2px(72);
        smallSpacing = DensityUtils.dp2px(5);
        tinySpacing = DensityUtils.dp2px(2);

        lineSpacing = DensityUtils.dp2px(1);
    }

    /**
     * Builds the six children and attaches them with addViewInLayout, which does not request a new
     * layout. The index order sets the drawing order, so foregroundView draws over picView.
     */
    @Override
    protected void initChildViews() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The context is cast to Activity to read the display width, so this view must be created
        // with an Activity context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        picView = new InnerBorderImageView(getContext());
        picView.setAdjustViewBounds(false);
        picView.setSaveEnabled(true);
        picView.setNeedBorder(true);
        picView.setBorderColor(ThemeManager.getInstance(getContext()).getColor(R.color.pagecard_smallpage_img_inner_stroke_color));
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        foregroundView = new ForeGroundImageView(getContext());
        foregroundView.setAdjustViewBounds(false);
        foregroundView.setSaveEnabled(true);
        foregroundView.setScaleType(ImageView.ScaleType.CENTER);
        foregroundView.setForeGroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.photo_item_sec_pic));

        titleView = new TextView(getContext());
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setMaxLines(2);
        setLargeTextSize(titleView);

        info1View = new TextView(getContext());
        info1View.setEllipsize(TextUtils.TruncateAt.END);
        info1View.setGravity(Gravity.CENTER_VERTICAL);
        info1View.setIncludeFontPadding(false);
        info1View.setSingleLine(true);

        info2View = new TextView(getContext());
        info2View.setEllipsize(TextUtils.TruncateAt.END);
        info2View.setGravity(Gravity.LEFT);
        info2View.setIncludeFontPadding(false);
        // The 5dp right padding is removed in the message box at the end of bindTextContent.
        info2View.setPadding(0, 0, DensityUtils.dp2px(5), 0);
        info2View.setSingleLine(true);

        // Shares the row of info2View; onMeasure gives it only the width that info2View leaves.
        rightInfoView = new TextView(getContext());
        rightInfoView.setGravity(Gravity.RIGHT);
        rightInfoView.setIncludeFontPadding(false);
        rightInfoView.setSingleLine(true);

        setSmallTextSize(info1View, info2View, rightInfoView);

        // i gives consecutive child indexes from 0 to 5.
        int i = 0;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addViewInLayout(picView, i++, layoutParams, true);
        addViewInLayout(foregroundView, i++, layoutParams, true);
        addViewInLayout(titleView, i++, layoutParams, true);
        addViewInLayout(info1View, i++, layoutParams, true);
        addViewInLayout(info2View, i++, layoutParams, true);
        addViewInLayout(rightInfoView, i++, layoutParams, true);
    }

    @Override
    protected void bindData() {
        // Nothing happens without a card. The steps run in this order because bindTextContent
        // reads layoutMode and onMeasure reads picture visibility.
        if (cardInfo != null) {
            int type = cardInfo.getType();
            // Type 9 shares the mode 3 layout. Types 10 and 17 get modes 4 and 5, for which
            // onLayout places no text views.
            if (type == 9) {
                layoutMode = 3;
            } else if (type == 10) {
                layoutMode = 4;
            } else if (type == 17) {
                layoutMode = 5;
            } else {
                layoutMode = type;
            }

            // Types 6 and 7 never show a picture; other types show it only for a non-empty page
            // picture URL. The overlay always follows the picture's visibility.
            if (type == 7 || type == 6) {
                picView.setVisibility(View.GONE);
                foregroundView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(cardInfo.getPagePic())) {
                    picView.setVisibility(View.VISIBLE);
                    foregroundView.setVisibility(View.VISIBLE);
                } else {
                    picView.setVisibility(View.GONE);
                    foregroundView.setVisibility(View.GONE);
                }
            }

            // A hidden picture drops its bitmap. A shown one reloads only when the URL changed or
            // no drawable is present, so rebinding the same image skips the fetch.
            if (picView.getVisibility() == View.GONE) {
                picView.setImageBitmap(null);
            } else {
                // 手动判断pic是否发生变化
                if (!isPicChanged() && picView.getDrawable() != null) {
                } else {
                    if (cardInfo != null && cardInfo.getPagePic() != null) {
                        ImageManager.builder(getContext()).setUrl(cardInfo.getPagePic()).display(picView);
                    }
                }
            }
            bindTextContent();
        }
    }

    /**
     * Reports a change when the previous URL is null or empty or differs from the current one.
     * Example: previous "a.jpg" and current "a.jpg" give false; a null previous URL gives true,
     * even when the current one is also null.
     */
    private boolean isPicChanged() {
        String prevPicUrl = prevCardInfo == null ? null : prevCardInfo.getPagePic();
        String picUrl = cardInfo == null ? null : cardInfo.getPagePic();
        if (TextUtils.isEmpty(prevPicUrl) || !TextUtils.equals(prevPicUrl, picUrl)) {
            return true;
        }
        return false;
    }

    @Override
    public void setDefaultIcon() {
        picView.setImageDrawable(imageType.getDefaultDrawable(picView.getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setNeedPicBorder(boolean need) {
        picView.setNeedBorder(need);
    }

    /**
     * The background is set to white only when the bit with value 2 is set in displayFlags;
     * otherwise it is left untouched.
     */
    @Override
    protected void updateBackground() {
        // 白色背景
        if ((displayFlags & 2) > 0) {
            setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Chooses which card fields feed the title and info rows, then resets the per-bind offsets,
     * margins, picture size and styling before the mode branch. This keeps values from an earlier
     * card's mode from carrying over.
     */
    private void bindTextContent() {
        int type = cardInfo.getType();
        switch (type) {
            // Types 0 and 17 use title, desc and tips. Type 3 uses title and content1 and leaves
            // info2Text and info3Text as earlier binds set them. Every other type maps content1 to
            // content4 in order.
            case 0:
            case 17:
                titleText = cardInfo.getPageTitle();
                info1Text = cardInfo.getDesc();
                info2Text = cardInfo.getTips();
                break;
            case 3:
                titleText = cardInfo.getPageTitle();
                info1Text = cardInfo.getContent1();
                break;
            default:
                titleText = cardInfo.getContent1();
                info1Text = cardInfo.getContent2();
                info2Text = cardInfo.getContent3();
                info3Text = cardInfo.getContent4();
        }
        // Null texts become empty strings so the isEmpty checks and span calls below always get a
        // string.
        if (titleText == null) {
            titleText = "";
        }
        if (info1Text == null) {
            info1Text = "";
        }
        if (info2Text == null) {
            info2Text = "";
        }
        if (info3Text == null) {
            info3Text = "";
        }

        // Per-bind defaults: no extra offset, a 10dp text offset and right margin, a text area of
        // half of 72dp (36dp), and a picture of 70dp in the message box or 84dp elsewhere.
        extraTop = 0;
        extraLeft = 0;
        textStartOffset = verticalPadding;
        textRightMargin = verticalPadding;
        textAreaHeight = textBlockHeight / 2;
        if (inMsgBox) {
            picSize = compactCardHeight;
        } else {
            picSize = expandedCardHeight;
        }

        // Clears the dots mode 1 adds, so they do not stay on views rebound into another mode.
        titleView.setCompoundDrawables(null, null, null, null);
        info1View.setCompoundDrawables(null, null, null, null);
        info2View.setCompoundDrawables(null, null, null, null);

        // info2View gets 1dp extra line spacing, except in the message box.
        info2View.setLineSpacing(lineSpacing, 1);
        if (inMsgBox) {
            info2View.setLineSpacing(0.0f, 1.0f);
        }
        info2View.setEllipsize(TextUtils.TruncateAt.END);
        // Baseline visibility: title and info2View shown, rightInfoView hidden. The branches below
        // hide what they do not use.
        info2View.setVisibility(View.VISIBLE);
        rightInfoView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        setLargeTextSize(titleView);

        // 布局
        if (layoutMode == 0) {
            titleView.setSingleLine(true);//title单行显示

            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }

            // Four cases on which info texts are empty. With only one present, the right margin
            // doubles to 20dp, so the text column ends 20dp before the right padding. With both
            // empty only the title remains.
            if (TextUtils.isEmpty(info1Text) && !TextUtils.isEmpty(info2Text)) {
                info1View.setVisibility(View.GONE);
                info2View.setSingleLine(true);
                setSmallTextSize(info2View);
                textRightMargin = verticalPadding * 2;
            } else if (!TextUtils.isEmpty(info1Text) && TextUtils.isEmpty(info2Text)) {
                info1View.setVisibility(View.VISIBLE);
                info1View.setSingleLine(true);
                setSmallTextSize(info1View);

                info2View.setVisibility(View.GONE);
                textRightMargin = verticalPadding * 2;
            } else if (TextUtils.isEmpty(info1Text) && TextUtils.isEmpty(info2Text)) {
                info2View.setVisibility(View.GONE);
                info1View.setVisibility(View.GONE);
            } else {
                info1View.setVisibility(View.VISIBLE);
                info1View.setSingleLine(true);
                info2View.setSingleLine(true);
                setSmallTextSize(info1View, info2View);
            }

            // In the message box, when both info lines are present, info1View uses the 14dp text
            // size.
            if (inMsgBox && !TextUtils.isEmpty(info1Text) && !TextUtils.isEmpty(info2Text)) {
                setMiddleTextSize(info1View);
            }

            // The spacing passed to applyTopicAndEmotionSpans is titleSpacing (15dp) for titles
            // and infoSpacing (12dp) for info lines.
            Spannable spanTitle = FeatureSwitch.newSpannable(titleText);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanTitle, null, null, null, null, titleSpacing);

            applyTextPaintSize(info1Text, true);
            Spannable spanInfo1 = FeatureSwitch.newSpannable(info1Text);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanInfo1, null, null, null, null, infoSpacing);

            applyTextPaintSize(info2Text, true);
            Spannable spanInfo2 = FeatureSwitch.newSpannable(info2Text);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanInfo2, null, null, null, null, infoSpacing);

            titleView.setText(spanTitle);
            info1View.setText(spanInfo1);
            info2View.setText(spanInfo2);
        } else if (layoutMode == 2 || layoutMode == 6 || layoutMode == 7 || layoutMode == 8) {
            // In mode 2 with a content1 icon, the title stays single-line and the icon URL is
            // displayed into titleView through ImageManager. Otherwise the title may wrap to two
            // lines.
            if (!TextUtils.isEmpty(cardInfo.getContent1_icon()) && layoutMode == 2) {
                titleView.setSingleLine(true);
                loadIconToTitle(cardInfo.getContent1_icon());
            } else {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            }
            // info1View is hidden here; the second row's view takes over the info text, up to two
            // lines, at 14dp in the message box.
            info1View.setVisibility(View.GONE);

            SpannableString spanTitle = new SpannableString(titleText);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanTitle, null, null, null, null, titleSpacing);

            titleView.setVisibility(View.VISIBLE);
            titleView.setText(spanTitle);
            // info2View shows info1Text in this branch and is hidden when info1Text is empty.
            if (TextUtils.isEmpty(info1Text)) {
                info2View.setVisibility(View.GONE);
            }
            info2View.setText(info1Text);

            info2View.setSingleLine(false);
            info2View.setMaxLines(2);
            setSmallTextSize(info2View);
            if (inMsgBox) {
                setMiddleTextSize(info2View);
            }
        } else if (layoutMode == 1) {
            // Mode 1 shows three single-line rows at the same text size, each with the theme dot
            // in front when its text is non-empty.
            titleView.setSingleLine(true);
            info1View.setVisibility(View.VISIBLE);
            info1View.setSingleLine(true);
            info2View.setSingleLine(true);
            info2View.setLineSpacing(0.0f, 1.0f);
            setLargeTextSize(info1View, info2View);

            titleView.setText(titleText);
            info1View.setText(info1Text);
            info2View.setText(info2Text);

            // setCompoundDrawables draws a drawable at its own bounds, so the dot is sized first.
            // setDrawableLeft reads each view's text, so the text is set before it runs.
            dotDrawable.setBounds(0, 0, dotSize, dotSize);

            setDrawableLeft(titleView, dotDrawable);
            setDrawableLeft(info1View, dotDrawable);
            setDrawableLeft(info2View, dotDrawable);

        } else if (layoutMode == 3) {
            // Mode 3 shows only the title, with no right margin. In the message box the title
            // shows info1Text with spans in up to three lines beside a 70dp picture; elsewhere it
            // shows titleText plainly in up to two lines at 14dp beside a 50dp picture.
            textRightMargin = 0;
            titleView.setSingleLine(false);
            info1View.setVisibility(View.GONE);
            info2View.setVisibility(View.GONE);

            if (inMsgBox) {
                picSize = compactCardHeight;
                titleView.setMaxLines(3);

                Spannable spStr = FeatureSwitch.newSpannable(info1Text);
                StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spStr, null, null, null, null, titleSpacing);
                titleView.setText(spStr);
                setLargeTextSize(titleView);
            } else {
                picSize = smallCardHeight;
                textAreaHeight = DensityUtils.dp2px(52);
                titleView.setMaxLines(2);
                titleView.setText(titleText);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
            }
        } else if (layoutMode == 14) {
            // Mode 14 shows the title and info1 on one line each, with a 50dp picture and a 6dp
            // extra offset on the left and top.
            titleView.setSingleLine(true);
            info1View.setVisibility(View.VISIBLE);
            info1View.setSingleLine(true);
            info2View.setVisibility(View.GONE);

            Spannable spanTitle = FeatureSwitch.newSpannable(titleText);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanTitle, null, null, null, null, titleSpacing);

            applyTextPaintSize(info1Text, true);
            Spannable spanInfo1 = FeatureSwitch.newSpannable(info1Text);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanInfo1, null, null, null, null, infoSpacing);

            titleView.setText(spanTitle);
            info1View.setText(spanInfo1);

            extraLeft = DensityUtils.dp2px(6);
            extraTop = DensityUtils.dp2px(6);
            picSize = smallCardHeight;
            textAreaHeight = DensityUtils.dp2px(10);
        } else if (layoutMode != 4 && layoutMode != 5) {
            // The title may wrap to two lines; onMeasure then hides info1View.
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            info1View.setVisibility(View.VISIBLE);
            info1View.setSingleLine(true);
            info2View.setSingleLine(true);
            setSmallTextSize(info1View, info2View);

            Spannable spanTitle = FeatureSwitch.newSpannable(titleText);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanTitle, null, null, null, null, titleSpacing);

            applyTextPaintSize(info1Text, true);
            Spannable spanInfo1 = FeatureSwitch.newSpannable(info1Text);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanInfo1, null, null, null, null, infoSpacing);

            applyTextPaintSize(info2Text, true);
            Spannable spanInfo2 = FeatureSwitch.newSpannable(info2Text);
            StatusSpanUtils.applyTopicAndEmotionSpans(getContext(), spanInfo2, null, null, null, null, infoSpacing);

            titleView.setText(spanTitle);
            info1View.setText(spanInfo1);
            info2View.setText(spanInfo2);
            titleView.setVisibility(View.VISIBLE);

        }
        // The message box overrides run last so they win over every branch: no extra left offset,
        // no right margin, and info2View loses its 5dp right padding and centres its text
        // vertically.
        if (inMsgBox) {
            extraLeft = 0;
            textRightMargin = 0;
            info2View.setPadding(0, 0, 0, 0);
            info2View.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private void applyTextPaintSize(String text, boolean singleLine) {
        textPaint.setTextSize(infoSpacing);
    }

    /**
     * Puts the drawable on the left only for views that have text, so empty rows show no dot; the
     * drawable needs bounds set beforehand.
     */
    private void setDrawableLeft(TextView v, Drawable drawable) {
        if (TextUtils.isEmpty(v.getText())) {
            v.setCompoundDrawables(null, null, null, null);
        } else {
            v.setCompoundDrawables(drawable, null, null, null);
            v.setCompoundDrawablePadding(drawablePadding);
        }
    }

    private void loadIconToTitle(String iconUrl) {
        ImageManager.builder(getContext()).setUrl(iconUrl).display(titleView);
    }

    /**
     * Measures the picture and overlay at picSpec and sets the text column bounds. Example:
     * padding 0, extraLeft 0, picSize 84dp and textStartOffset 10dp give textLeft 94dp; without a
     * picture textLeft is paddingLeft + 10dp. It adds to contentLeft and contentTop, so onMeasure
     * resets them before calling it.
     */
    private void measureContent(int picSpec, int paddingLeft, int maxWidth, int paddingRight, int widthOut, int heightOut) {
        contentLeft += extraLeft;
        contentTop += extraTop;
        textLeft = textStartOffset;

        if (picView.getVisibility() != View.GONE) {
            picView.measure(picSpec, picSpec);
            textLeft += contentLeft;
            textLeft += picSize;
        } else {
            textLeft += paddingLeft;
        }

        if (foregroundView.getVisibility() != View.GONE) {
            foregroundView.measure(picSpec, picSpec);
        }
        textRight = maxWidth - paddingRight;
    }

    /**
     * Sets the text column and textHeight for onLayout, then reports the full width and a height
     * that is raised to the suggested minimum and fitted to the parent's spec by resolveSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All three values are reset on every pass because the text modes add to textHeight as
        // they measure.
        textHeight = 0;
        // 4dp above info1 and 2dp above the bottom row, or 3dp each in the message box. The
        // default branch sets the bottom gap to 4dp again.
        topGap = DensityUtils.dp2px(4);
        bottomGap = DensityUtils.dp2px(2);
        if (inMsgBox) {
            topGap = DensityUtils.dp2px(3);
            bottomGap = DensityUtils.dp2px(3);
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        contentLeft = paddingLeft;
        contentTop = paddingTop;
        textLeft = 0;
        textRight = 0;
        int heightOut = getPaddingBottom() + getPaddingTop() + paddingExtra;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //处理关闭按钮
        if (deleteIcon != null && deleteIcon.getVisibility() != View.GONE) {
            int heightMeasureSpecSelf = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                heightMeasureSpecSelf = heightMeasureSpec;
            }
            deleteIcon.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpecSelf);
        }
        // picSize comes from the last bind, so the picture gets its real size only after bindData
        // has run.
        int picSpec = MeasureSpec.makeMeasureSpec(picSize, MeasureSpec.EXACTLY);
        int widthOut = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY);
        int heightOutFlag = MeasureSpec.makeMeasureSpec(textAreaHeight, MeasureSpec.EXACTLY);
        // Every mode but 4 and 5, which bindTextContent gives no text, measures the picture and
        // the text views.
        switch (layoutMode) {
            default:
                measureContent(picSpec, paddingLeft, maxWidth, paddingRight, widthOut, heightOutFlag);
                // Example: width 360dp, no padding, an 84dp picture, and an offset and margin of
                // 10dp each give textLeft 94dp, textRight 350dp and txtsWidth 256dp.
                textRight -= textRightMargin;

                int txtsWidth = textRight - textLeft;

                topGap = DensityUtils.dp2px(4);
                bottomGap = DensityUtils.dp2px(4);
                if (inMsgBox) {
                    topGap = DensityUtils.dp2px(3);
                    bottomGap = DensityUtils.dp2px(3);
                }

                // AT_MOST lets each text view take less than the column width.
                int txtsWidthMeasure = MeasureSpec.makeMeasureSpec(txtsWidth, MeasureSpec.AT_MOST);
                boolean topNotEmpty = false;
                if (titleView.getVisibility() != View.GONE) {
                    titleView.measure(txtsWidthMeasure, heightMeasureSpec);
                    textHeight += titleView.getMeasuredHeight();
                    topNotEmpty = true;
                }

                // getLineCount reflects the layout built by the measure call above. A title of two
                // or more lines hides info1View, and it stays hidden until a later bind makes it
                // visible again.
                if (titleView.getVisibility() != View.GONE) {
                    if (titleView.getLineCount() >= 2) {
                        info1View.setVisibility(View.GONE);
                    }
                }

                if (info1View.getVisibility() != View.GONE) {
                    info1View.measure(txtsWidthMeasure, heightMeasureSpec);
                    if (topNotEmpty) {
                        textHeight += topGap;
                    }
                    textHeight += info1View.getMeasuredHeight();
                    topNotEmpty = true;
                }

                int tvInfo2Width = 0;
                int tvInfo23Height = 0;
                // The bottom row gets the column width less 6dp, and rightInfoView gets what
                // info2View leaves. Example: a 256dp column and a 150dp-wide info2View leave up to
                // 100dp for the right view.
                int info23WithLeft = txtsWidth - DensityUtils.dp2px(6);

                if (info2View.getVisibility() != View.GONE) {
                    info2View.measure(MeasureSpec.makeMeasureSpec(info23WithLeft, MeasureSpec.AT_MOST), heightMeasureSpec);
                    tvInfo2Width = info2View.getMeasuredWidth();
                    tvInfo23Height = info2View.getMeasuredHeight();
                }

                if (rightInfoView.getVisibility() != View.GONE) {
                    rightInfoView.measure(MeasureSpec.makeMeasureSpec(info23WithLeft - tvInfo2Width, MeasureSpec.AT_MOST), heightMeasureSpec);
                    tvInfo23Height = Math.max(tvInfo23Height, rightInfoView.getMeasuredHeight());
                }

                // The bottom row adds the taller of its two views, plus bottomGap only when a row
                // sits above it. Example: a 20px title, a 4px gap, a 16px info1, a 4px gap and a
                // 16px row give textHeight 60px.
                if (tvInfo23Height > 0 && topNotEmpty) {
                    textHeight += bottomGap;
                }
                textHeight += tvInfo23Height;
                break;
            case 4:
            case 5:
                break;
        }
        heightOut = getRealHeight();
        heightOut = Math.max(heightOut, getSuggestedMinimumHeight());
        heightOut = resolveSize(heightOut, heightMeasureSpec);
        setMeasuredDimension(maxWidth, heightOut);
    }

    /**
     * Only a card with no picture in group mode gets a height from its line count: the title,
     * info1 and the taller of the info2/right row. Example: one line each gives 3, so 84dp; two
     * lines in total give 64dp. Otherwise the height is 70dp in the message box and 50dp
     * elsewhere.
     */
    private int getRealHeight() {
        int ret;
        if ((picView == null || picView.getVisibility() == View.GONE) && groupMode) {
            int lineCount = 0;
            if (titleView != null && titleView.getVisibility() != View.GONE) {
                lineCount += titleView.getLineCount();
            }
            if (info1View != null && info1View.getVisibility() != View.GONE) {
                lineCount += info1View.getLineCount();
            }
            if ((info2View != null && info2View.getVisibility() != View.GONE) || (rightInfoView != null && rightInfoView.getVisibility() != View.GONE)) {
                int tv2Line = 0;
                if (info2View != null && info2View.getVisibility() != View.GONE) {
                    tv2Line = info2View.getLineCount();
                }
                int rq2Line = 0;
                if (rightInfoView != null && rightInfoView.getVisibility() != View.GONE) {
                    rq2Line = rightInfoView.getLineCount();
                }
                lineCount += Math.max(tv2Line, rq2Line);
            }
            if (lineCount > 2) {
                ret = expandedCardHeight;
            } else {
                ret = minCardHeight;
            }
        } else {
            ret = inMsgBox ? compactCardHeight : smallCardHeight;
        }
        return ret;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = r - l;
        int height = b - t;
        int contentHeight = height - paddingBottom - paddingTop;
        // The close icon sits in the top-right corner inside the padding.
        if (deleteIcon != null && deleteIcon.getVisibility() != View.GONE) {
            deleteIcon.layout(width - paddingRight - deleteIcon.getMeasuredWidth(), paddingTop, width - paddingRight, paddingTop + deleteIcon.getMeasuredHeight());
        }
        // The picture and overlay are placed at the view's top-left corner, not at the padding.
        // The overlay spans the whole measured width of this view at its own measured height.
        if (picView.getVisibility() != View.GONE) {
            picView.layout(0, 0, picView.getMeasuredWidth(), picView.getMeasuredHeight());
        }
        if (foregroundView.getVisibility() != View.GONE) {
            foregroundView.layout(0, 0, getMeasuredWidth(), foregroundView.getMeasuredHeight());
        }

        switch (layoutMode) {
            default:
                // Text is centred vertically inside the padding.
                int top = ((contentHeight - textHeight) / 2) + paddingTop;
                // Mode 3 in the message box without a picture starts the text at the top-left
                // corner. This overwrites textLeft, which the next onMeasure recomputes.
                if (inMsgBox && layoutMode == 3) {
                    if (cardInfo != null) {//无图情况
                        if (TextUtils.isEmpty(cardInfo.getPagePic())) {
                            top = 0;
                            textLeft = 0;
                        }
                    }
                }

                boolean topNotNull = false;
                if (titleView.getVisibility() != View.GONE) {
                    titleView.layout(textLeft, top, textLeft + titleView.getMeasuredWidth(), top + titleView.getMeasuredHeight());
                    top += titleView.getMeasuredHeight();
                    topNotNull = true;
                }

                // info1View goes below the title, separated by topGap.
                if (info1View.getVisibility() != View.GONE) {
                    if (topNotNull) {
                        top += topGap;
                    }
                    info1View.layout(textLeft, top, textLeft + info1View.getMeasuredWidth(), top + info1View.getMeasuredHeight());
                    top += info1View.getMeasuredHeight();
                    topNotNull = true;
                }

                // Mode 14 shifts the bottom row 6dp to the right.
                int tvInfo23MarginLeft = 0;
                if (layoutMode == 14) {
                    tvInfo23MarginLeft = DensityUtils.dp2px(6);
                }

                if (layoutMode == 2 && inMsgBox) {
                    tvInfo23MarginLeft = 0;
                }

                // info2View and rightInfoView share one top, bottomGap below the stack. info2View
                // starts at the left edge and rightInfoView ends at textRight.
                int tempTop;
                if (info2View.getVisibility() != View.GONE) {
                    tempTop = top;
                    if (topNotNull) {
                        tempTop += bottomGap;
                    }
                    info2View.layout(textLeft + tvInfo23MarginLeft, tempTop, textLeft + tvInfo23MarginLeft + info2View.getMeasuredWidth(), tempTop + info2View.getMeasuredHeight());
                }

                if (rightInfoView.getVisibility() != View.GONE) {
                    tempTop = top;
                    if (topNotNull) {
                        tempTop += bottomGap;
                    }
                    rightInfoView.layout(textRight - rightInfoView.getMeasuredWidth(), tempTop, textRight, tempTop + rightInfoView.getMeasuredHeight());
                }
                break;
            case 4:
            case 5:
                break;
        }
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Applies a dimension resource to each view as a pixel text size. A non-positive id leaves all
     * views unchanged. The pixel unit keeps the already-converted value from being scaled again.
     */
    private void setTextSizeRes(int dimensionRes, TextView... textViews) {
        if (dimensionRes > 0) {
            for (TextView textView : textViews) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimensionRes));
            }
        }
    }

    private void setSmallTextSize(TextView... textViews) {
        setTextSizeRes(R.dimen.universal_textsize_dp_13, textViews);
    }

    private void setMiddleTextSize(TextView... textViews) {
        setTextSizeRes(R.dimen.universal_textsize_dp_14, textViews);
    }

    private void setLargeTextSize(TextView... textViews) {
        setTextSizeRes(R.dimen.universal_textsize_dp_13, textViews);
    }

    /**
     * Shows the placeholder and drops the bound card, the status and the previous card. While
     * prevCardInfo stays null, isPicChanged reports a change, so the next bindData reloads the
     * picture.
     */
    @Override
    public void onRefresh() {
        if (picView != null) {
            picView.setImageDrawable(placeholderDrawable);
        }
        // clear local state and entity
        status = null;
        cardInfo = null;
        prevCardInfo = null;
    }
}
