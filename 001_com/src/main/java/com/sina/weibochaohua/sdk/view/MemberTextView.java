/*
 * Shows a user's name with membership styling: a red name colour for members, extra right padding,
 * and either a rank-based crown drawable or the user's own icon images. The setMember and
 * setTextWithNote entry points first set memberFlag from the member type, because setIsRedName,
 * updatePadding and setCompoundDrawables all read it. For the icon images, the text gets one
 * trailing space per icon of userInfo, and each bitmap that loads asynchronously is put as an
 * ImageSpan over its own space in nameSpan. userInfo, nameSpan and memberIconWidth are state
 * shared by the text setters and these image callbacks.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.ImageRequest.BitmapListener;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.utils.HighlightUtils;
import com.sina.weibochaohua.sdk.utils.MembershipIconHelper;

import java.util.List;

/**
 * 会员相关功能的TextView，支持：<br/>
 * 会员皇冠
 */
public class MemberTextView extends CompoundDrawablesTextView implements View.OnClickListener {
    /**
     * Theme lookup for the red-name and default text colours.
     */
    private final ThemeManager themeResources = ThemeManager.getInstance(getContext());
    /**
     * True when MembershipIconHelper classes the current member type as a member. It gates the red
     * colour, the padding and any crown.
     */
    private boolean memberFlag;
    private MemberCrownType crownType;
    private int memberRank;
    private boolean isRedName;

    /**
     * -1 means not loaded yet. initMargin fills it once from resources.
     */
    private int iconLeftMargin = -1;
    private JsonUserInfo userInfo;
    /**
     * The text last passed to applyMemberSpan. Image callbacks edit this builder in place and set
     * it again as the text.
     */
    private SpannableStringBuilder nameSpan;
    private boolean hasIconSpan;

    /**
     * Sum of the icon span widths attached since the last text set. Each setTextWithNote or
     * setTextWithCustomHighLight call resets it to 0.
     */
    private int memberIconWidth = 0;

    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Used as a pair: x > 0 marks that a custom normal colour was set, and y holds that colour.
     */
    private Point normalTextColor = new Point();

    /**
     * Recorded only by the JsonUserInfo overload of setMember.
     */
    private PageType pageType;

    public enum MemberCrownType {
        NONE,
        // 皇冠图标
        CROWN_ICON,
        // 皇冠图标可点击
        CROWN_ICON_CLICKABLE,
    }

    /**
     * Enumerates location where user placed
     */
    public enum PageType {
        MYFANS,
        MYFOLLOWS,
        OTHERFANS,
        OTHERFOLLOWERS,
        NONE,
    }

    public MemberTextView(Context context) {
        super(context);
        initMargin();
    }

    public MemberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMargin();
    }

    public MemberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMargin();
    }

    /**
     * The -1 check means the dimension is read only once, even though every constructor calls
     * this.
     */
    private void initMargin() {
        if (iconLeftMargin < 0) {
            iconLeftMargin = getResources().getDimensionPixelSize(R.dimen.timeline_memeber_icon_left_margin);
        }
    }

    /**
     * Sets state in this order: member flag, then colour, then crown, then padding. The crown path
     * calls resetCompoundDrawables, so this overload shows the rank-based crown on the right and
     * never loads icon images.
     */
    public void setMember(int memberType, int memberRank, boolean isRedName,
                          com.sina.weibochaohua.sdk.view.MemberTextView.MemberCrownType memberCrownType) {
        setIsMember(memberType);
        setIsRedName(isRedName);
        setMemberCrown(memberRank, memberCrownType, false);
        updatePadding();
    }

    /**
     * Same as the int overload, except that the crown comes from userInfo, so the user's own icons
     * replace the rank crown when the user has any.
     */
    public void setMember(JsonUserInfo userInfo, boolean bRedName,
                          com.sina.weibochaohua.sdk.view.MemberTextView.MemberCrownType memberCrownType,
                          MemberTextView.PageType itemType) {
        setIsMember(userInfo.getMbtype());
        setIsRedName(bRedName);
        setMemberCrown(userInfo, memberCrownType);
        updatePadding();
        pageType = itemType;
    }

    /**
     * Used by the text setters. needNote true routes setMemberCrown to loadIconImages, so the
     * caller must already have appended the icon placeholders to span.
     */
    private void applyMemberSpan(int memberRank, boolean isRedName, MemberCrownType memberCrownType,
                                 SpannableStringBuilder span) {
        setIsRedName(isRedName);
        nameSpan = span;
        setMemberCrown(memberRank, memberCrownType, true);
        updatePadding();
    }

    /**
     * 设置会员皇冠
     */
    public final void setMemberCrown(JsonUserInfo userInfo, com.sina.weibochaohua.sdk.view.MemberTextView.MemberCrownType crownType) {
        if (userInfo != null) {
            this.memberRank = userInfo.getMbrank();
        }
        this.crownType = crownType;
        setCompoundDrawables(userInfo);
    }

    /**
     * Splits the text into a name part and a note part. The note starts one character after
     * ellipsize_text, which skips a separator. For example, ellipsize_text "Tom" and combine_text
     * "Tom fan" give 12dip spans in highlightColor over 4..7. Placeholders are appended before
     * these spans are set, so the spans end at the old length and never cover the icon spaces.
     * userInfo must be assigned before appendIconPlaceholders, because that method reads the
     * field.
     */
    public void setTextWithNote(String ellipsize_text, String combine_text, JsonUserInfo userInfo, int highlightColor) {
        if (userInfo != null) {
            int memberType = userInfo.getMbtype();
            int memberRank = userInfo.getMbrank();
            setIsMember(memberType);
            memberIconWidth = 0;
            this.userInfo = userInfo;
            SpannableStringBuilder spanmark = new SpannableStringBuilder(combine_text);
            appendIconPlaceholders(spanmark);
            if (!(TextUtils.isEmpty(ellipsize_text))) {
                spanmark.setSpan(new AbsoluteSizeSpan(12, true), ellipsize_text.length() + 1, combine_text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanmark.setSpan(new ForegroundColorSpan(highlightColor), ellipsize_text.length() + 1,
                        combine_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Forces red name on, although the colour is red only if memberFlag is also set. This
            // also starts the icon loads that fill the placeholders appended above.
            applyMemberSpan(memberRank, true, getMemberCrownType(), spanmark);
            setText(spanmark);
        } else {
            SpannableStringBuilder spanmark = new SpannableStringBuilder(combine_text);
            if (!(TextUtils.isEmpty(ellipsize_text))) {
                spanmark.setSpan(new AbsoluteSizeSpan(12, true), ellipsize_text.length() + 1, combine_text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanmark.setSpan(new ForegroundColorSpan(highlightColor), ellipsize_text.length() + 1,
                        combine_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spanmark);
        }

    }

    /**
     * Appends one space per icon, for example two icons turn "Tom" into "Tom  ". attachIconSpan
     * counts back from the end of the text by icon index to find each space.
     */
    private void appendIconPlaceholders(SpannableStringBuilder spanmark) {
        if (userInfo == null || userInfo.getIcons() == null || userInfo.getIcons().size() == 0 || spanmark == null) {
            return;
        }
        for (int i = 0; i < userInfo.getIcons().size(); i++) {
            spanmark.append(" ");
        }
    }

    private MemberCrownType getMemberCrownType() {
        return memberFlag ? MemberCrownType.CROWN_ICON : MemberCrownType.NONE;
    }

    /**
     * Unlike the other setters, this one dereferences userInfo without a null check and appends no
     * icon placeholders. Any icon that loads is then mapped onto the last characters of the text.
     */
    @Deprecated
    public void setTextWithNote(List<HighlightUtils.HighlightRange> titleHighLights, String combine_text,
                                JsonUserInfo userInfo, int highlightColor) {
        int memberType = userInfo.getMbtype();
        int memberRank = userInfo.getMbrank();
        setIsMember(memberType);
        this.userInfo = userInfo;
        memberIconWidth = 0;
        SpannableStringBuilder spanmark = buildHighlightSpan(titleHighLights, combine_text, highlightColor);
        applyMemberSpan(memberRank, true, getMemberCrownType(), spanmark);
        this.setText(spanmark);
    }

    /**
     * Members get one trailing space before any ranges are applied. Each range is coloured with
     * INCLUSIVE_EXCLUSIVE. Null ranges are skipped, and a range that does not fit the text throws
     * inside setSpan; the exception is printed and the loop goes on.
     */
    private SpannableStringBuilder buildHighlightSpan(List<HighlightUtils.HighlightRange> titleHighLights, String text, int highlightColor) {
        SpannableStringBuilder spanmark;
        if (memberFlag) {
            spanmark = new SpannableStringBuilder(text + " ");
        } else
            spanmark = new SpannableStringBuilder(text);
        if (titleHighLights == null || titleHighLights.isEmpty()) {
            return spanmark;
        }
        int markSize = titleHighLights.size();
        for (int i = 0; i < markSize; i++) {
            HighlightUtils.HighlightRange result = titleHighLights.get(i);
            if (result == null) {
                continue;
            }
            try {
                spanmark.setSpan(new ForegroundColorSpan(highlightColor), result.start, result.end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return spanmark;
    }

    /**
     * With no highlights, the text is set as SPANNABLE and setMember(int...) is used, which resets
     * compound drawables and does not fill the appended placeholders. With highlights,
     * applyMemberSpan loads the icon images into them. Red name is off in both branches.
     */
    public void setTextWithCustomHighLight(List<HighlightUtils.HighlightRange> titleHighLights, String combine_text,
                                           JsonUserInfo userInfo, int highlightColor) {
        int memberType = userInfo.getMbtype();
        int memberRank = userInfo.getMbrank();
        this.userInfo = userInfo;
        memberIconWidth = 0;
        setIsMember(memberType);
        SpannableStringBuilder spanmark = buildHighlightSpan(titleHighLights, combine_text, highlightColor);
        appendIconPlaceholders(spanmark);
        if (titleHighLights == null || titleHighLights.isEmpty()) {
            this.setText(spanmark, BufferType.SPANNABLE);
            setMember(memberType, memberRank, false, getMemberCrownType());
        } else {
            applyMemberSpan(memberRank, false, getMemberCrownType(), spanmark);
            this.setText(spanmark);
        }
    }

    public void setIsMember(int memberType) {
        memberFlag = MembershipIconHelper.isMemberType(memberType);
    }

    /**
     * needNote false shows a compound drawable built from memberRank. needNote true instead loads
     * userInfo's icon images into nameSpan.
     */
    public final void setMemberCrown(int memberRank, MemberCrownType memberCrownType, boolean needNote) {
        this.memberRank = memberRank;
        crownType = memberCrownType;
        if (!needNote) {
            resetCompoundDrawables();
        } else {
            loadIconImages();
        }

    }

    /**
     * Re-applies the text colour at once, so memberFlag must already be set when this is called.
     */
    public final void setIsRedName(boolean redName) {
        isRedName = redName;
        updateTextColor();
    }

    public final void setMemberTextColor(int redColor) {
        this.setTextColor(redColor);
    }

    /**
     * For non-members the current padding is re-applied unchanged, so a right padding set earlier
     * for a member stays.
     */
    private final void updatePadding() {
        if (memberFlag) {
            setPadding(getPaddingLeft(), getPaddingTop(),
                    getResources().getDimensionPixelSize(R.dimen.nick_name_padding_right), getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Red needs both isRedName and memberFlag. Otherwise the colour set by setNormalTextColor is
     * used if there is one, else the theme's main content colour.
     */
    private void updateTextColor() {
        if (isRedName && memberFlag) {
            setTextColor(themeResources.getColor(R.color.membership_name_text_color));
        } else {
            setTextColor(normalTextColor.x > 0 ? normalTextColor.y : themeResources.getColor(R.color.main_content_text_color));
        }
    }

    /**
     * Sets the normal text color of member tag. Which is used when redname is
     * not enabled, or non-member user.
     */
    public void setNormalTextColor(int color) {
        // Only stores the colour. It shows on the next setIsRedName call.
        normalTextColor.x = 1;
        normalTextColor.y = color;
    }

    @SuppressWarnings("deprecation")
    private void setCompoundDrawables(final JsonUserInfo userInfo) {
        if (!memberFlag) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }

        Drawable iconRes = null;
        switch (crownType) {
            case CROWN_ICON:
                if (userInfo == null || userInfo.getIcons() == null || userInfo.getIcons().size() < 1) {
                    iconRes = getCrownDrawable(getContext(), memberRank);
                }
                break;
            case CROWN_ICON_CLICKABLE:
                if (userInfo == null || userInfo.getIcons() == null || userInfo.getIcons().size() < 1) {
                    iconRes = getCrownDrawable(getContext(), memberRank);
                }
                setDrawableClickListener(new DrawableClickListener() {
                    @Override
                    public void onDrawableClick(DrawablePosition target) {
                        if (memberFlag) {
                        }

                    }
                });
                break;
            default:
                break;
        }

        if (userInfo == null || userInfo.getIcons() == null || userInfo.getIcons().size() < 1) {
            if (iconRes == null) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                // Uses setCompoundDrawables, not the intrinsic-bounds variant, so the bounds set
                // in sizeCrownDrawable (margin and top offset) are kept.
                setCompoundDrawables(null, null, iconRes, null);
            }
        } else {
            MembershipIconHelper.getInstance().setUserMemberIcon(null, userInfo, new MembershipIconHelper.IconBitmapCallback() {
            });
        }
    }

    /**
     * Maps each list page type to a fixed code. NONE or no page type gives -1.
     */
    private int getSuffixCode() {
        if (pageType != null) {
            switch (pageType) {
                case MYFANS:
                    return 7;
                case MYFOLLOWS:
                    return 6;
                case OTHERFANS:
                    return 9;
                case OTHERFOLLOWERS:
                    return 8;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Passing null makes setCompoundDrawables take the no-icons branch, so only the rank crown can
     * appear.
     */
    private void resetCompoundDrawables() {
        setCompoundDrawables(null);
    }

    /**
     * Builds one IMMEDIATE-priority request per icon. The URL is normalised both here and in
     * attachIconSpan, so the two URLs compare in the same form. A result is accepted only when the
     * returned URI equals the URL that was requested, which ignores callbacks delivered for some
     * other URL.
     */
    private void loadIconImages() {
        if (userInfo == null || userInfo.getIcons() == null) {
            return;
        }
        for (int i = 0; i < userInfo.getIcons().size(); i++) {
            final String realUrl = normalizeIconUrl(userInfo.getIcons().get(i).getUrl());
            ImageManager.builder(getContext()).url(realUrl).priority(PriorityMode.IMMEDIATE)
                    .bitmapListener(new BitmapListener() {
                        @Override
                        public void onSuccess(String imageUri, Bitmap resource) {
                            if (TextUtils.isEmpty(imageUri) || !imageUri.equals(realUrl)) {
                                return;
                            }
                            attachIconSpan(getBitmapCrownDrawable(getContext(), resource), imageUri);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }
    }

    /**
     * Finds the icon's index by URL and puts the span on that icon's placeholder. For example,
     * with nameSpan "Tom  " (length 5) and 2 icons, icon 0 covers 3..4 and icon 1 covers 4..5. If
     * no URL matches, index stays 0. The early returns for no nameSpan or an out-of-range end
     * leave memberIconWidth and the text as they are.
     */
    private void attachIconSpan(Drawable iconDrawable, String imageUri) {
        if (iconDrawable == null || userInfo == null || userInfo.getIcons() == null) {
            return;
        }
        hasIconSpan = true;
        // bounds.right already includes the left margin, so the width added below counts the
        // margin too.
        int wordWidth = iconDrawable.getBounds().right;
        ImageSpan curIcon = new ImageSpan(iconDrawable) {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end,
                               Paint.FontMetricsInt fm) {
                return super.getSize(paint, text, start, end, fm);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                             int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                // Centres the icon in the line. For example, top 0, bottom 60 and a bounds bottom
                // of 40 give transY 10.
                int transY = top + (bottom - top - b.getBounds().bottom) / 2;
                canvas.translate(x, transY);
                if (b != null) {
                    b.draw(canvas);
                }
                canvas.restore();
            }
        };
        int index = 0;
        int iconsCount = userInfo.getIcons().size();
        for (int i = 0; i < iconsCount; i++) {
            if (userInfo.getIcons().get(i) == null || TextUtils.isEmpty(imageUri)) {
                continue;
            }
            if (imageUri.equals(normalizeIconUrl(userInfo.getIcons().get(i).getUrl()))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        if (nameSpan == null) {
            return;
        }
        // Added before the range check below, so an icon that then returns early is still counted.
        memberIconWidth += wordWidth;
        int start = nameSpan.length() - (iconsCount - index);
        int end = start + 1;
        if (end > nameSpan.length()) {
            return;
        }
        nameSpan.setSpan(curIcon, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(nameSpan);
    }

    /**
     * Empty or null input becomes "", which matches no non-empty image URI.
     */
    private String normalizeIconUrl(String oriUrl) {
        if (TextUtils.isEmpty(oriUrl)) {
            return "";
        }
        return oriUrl.replace(".png", "." + "png");
    }

    /**
     * Read after icons load, because the value grows as each async bitmap is attached.
     */
    public int getMemberIconWidth() {
        return memberIconWidth;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    // 皇冠
    private static final Drawable getCrownDrawable(Context context, int memberRank) {
        Drawable drawable = null;
        int resId = MembershipIconHelper.getMemberIconRes(memberRank);
        if (resId > 0) {
            final int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.timeline_memeber_icon_left_margin);
            drawable = ThemeManager.getInstance(context).getDrawable(resId);
            drawable = sizeCrownDrawable(context, drawable, leftMargin);
        }
        return drawable;
    }

    /**
     * Returns null for a missing or recycled bitmap, and attachIconSpan ignores a null drawable.
     */
    private static final Drawable getBitmapCrownDrawable(Context context, Bitmap srcBitmap) {
        Drawable drawable = null;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            final int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.timeline_memeber_icon_left_margin);
            drawable = new BitmapDrawable(context.getResources(), srcBitmap);
            drawable = sizeCrownDrawable(context, drawable, leftMargin);
        }
        return drawable;
    }

    /**
     * Caps each side at 16dp, then places the drawable leftMargin from the left and lifts it by
     * the top offset. For example, at density 3 the cap is 48px, so a 60x45 drawable gets bounds
     * (m, -t, m+48, 45-t).
     */
    private static final Drawable sizeCrownDrawable(Context context, Drawable drawable, int leftMargin) {
        if (drawable != null) {
            int top = context.getResources().getDimensionPixelSize(R.dimen.crown_offset_top_in_feedlist);
            int wordWidth = drawable.getIntrinsicWidth();
            int wordHeight = drawable.getIntrinsicHeight();
            if(context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null){
                float density = context.getResources().getDisplayMetrics().density;
                float dpi_circle = 16.0f;
                if(wordWidth > (density * dpi_circle)) {
                    wordWidth = (int) (density * dpi_circle);
                }
                if(wordHeight > (density * dpi_circle)) {
                    wordHeight = (int) (density * dpi_circle);
                }
            }
            drawable.setBounds(leftMargin, -top, leftMargin + wordWidth, wordHeight - top);
        }
        return drawable;
    }

}
