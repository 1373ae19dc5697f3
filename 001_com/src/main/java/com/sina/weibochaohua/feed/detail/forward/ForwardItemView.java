/*
 * Renders one repost row of a detail page and binds it as soon as it is built: the constructor
 * inflates the layout, looks up the child views and calls bindData with the given item. bindData
 * reapplies theme colors and turns the repost text and its URL cards into a clickable spannable.
 * It then fills the nickname or remark, member crown, short date and repost count, and loads the
 * avatar bitmap asynchronously. Taps on the avatar or nickname open the reposting user's profile.
 * As a BackgroundHolder the view returns the Status passed at construction, and its highlight
 * state is the visibility of the custom divider.
 */
package com.sina.weibochaohua.feed.detail.forward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.VipInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.models.ForwardListItem;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.MemberTextView;

import java.util.List;

public class ForwardItemView extends LinearLayout implements View.OnClickListener, BackgroundHolder<Status> {
    private View rootView;
    private View dividerView;
    private MBlogTextView contentText;
    private MemberTextView nicknameText;
    private TextView dateText;
    private TextView forwardNumText;
    private WBAvatarView avatarView;
    private ImageView dividerLine;

    /**
     * Item shown by the row; bindData replaces it, and the avatar callback compares against it to
     * drop stale results.
     */
    private ForwardListItem forwardItem;
    private Context context;
    /**
     * Status handed to the constructor; getData returns it unchanged.
     */
    private Status status2;
    private String forwardType;
    private int suffixCode;

    public void setContent(String words) {
        this.contentText.setText(words);
    }

    public void setDateTime(String words) {
        this.dateText.setText(words);
    }

    public void setForwardNum(String num) {
        this.forwardNumText.setText(num);
    }

    public void setNickname(String words) {
        this.nicknameText.setText(words);
    }

    /**
     * Expects data to be a ForwardListItem, since the cast throws otherwise. Theme colors are
     * reset first, so each bind starts from the current theme. When isShowRemark is set, the
     * user's remark is shown instead of the screen name if the remark is non-empty.
     */
    public void bindData(Object data, final int readMode, boolean isShowRemark) {
        applyTheme();
        this.forwardItem = (ForwardListItem) data;
        avatarView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);

        String content = forwardItem.mForwardContent;
        // Card placeholders in the raw text are replaced according to readMode before spans are
        // built. Card spans are then sized to the content text size, and short URL drawables are
        // attached last.
        content = WeiboUtils.replaceUrlCards(content, forwardItem.getUrlCards(), readMode);
        SpannableStringBuilder mSubContentTxt = StatusSpanUtils.buildCardTextWithMblog(getContext(), contentText,
                forwardItem.getUrlCards(), content, null, null, null);

        StatusSpanUtils.applySpansWithHeight(getContext(), mSubContentTxt, null, null, forwardItem.getUrlCards(), null, (int) contentText.getTextSize());

        applyCardDrawables(mSubContentTxt);
        // The link movement method makes the URL spans clickable; focus and long click are turned
        // off on the text view.
        contentText.setMovementMethod(LinkMovementHelper.getInstance());
        contentText.setFocusable(false);
        contentText.setLongClickable(false);
        contentText.setDispatchToParent(true);
        contentText.setText(mSubContentTxt, TextView.BufferType.SPANNABLE);
        // Without user info, the nickname text and member crown are left as they were.
        if (forwardItem.mForwardUserInfo != null) {
            if (isShowRemark && !TextUtils.isEmpty(forwardItem.mForwardUserInfo.getRemark())) {
                nicknameText.setText(forwardItem.mForwardUserInfo.getRemark());
            } else {
                nicknameText.setText(forwardItem.mForwardUserInfo.getScreenName());
            }

            nicknameText.setMember(forwardItem.mForwardUserInfo.getMbtype(), forwardItem.mForwardUserInfo.getMbrank(), true, MemberTextView.MemberCrownType.CROWN_ICON);
        }
        WeiboUtils.applyCaptionTextSize(nicknameText);
        WeiboUtils.applyDefaultTextSize(contentText);
        String date = WeiboUtils.formatDateShort(context, forwardItem.mForwardData);
        dateText.setText(date);
        // A positive count shows the label followed by the number, so 3 reposts give the forward
        // string plus "3". Otherwise the divider line keeps its space as INVISIBLE, while the
        // count is removed with GONE.
        if (forwardItem.mRepostount > 0) {
            dividerLine.setVisibility(View.VISIBLE);
            forwardNumText.setVisibility(View.VISIBLE);
            forwardNumText.setText(getResources().getString(R.string.forward) + forwardItem.mRepostount);
        } else {
            dividerLine.setVisibility(View.INVISIBLE);
            forwardNumText.setVisibility(View.GONE);
        }

        // read mode 2 hides the avatar
        if (readMode == 2) {
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            if (forwardItem.mForwardUserInfo != null) {
                // The portrait URL depends on screen density; see getPortraitUrl.
                String portraitUrl = getPortraitUrl(forwardItem.mForwardUserInfo);
                // Captures the item being bound, so the callback can tell whether bindData ran
                // again before the bitmap arrived.
                final ForwardListItem boundItem = forwardItem;
                ImageManager.builder(getContext()).setUrl(portraitUrl).loadBitmap(new ImageRequest.BitmapListener() {

                    @Override
                    public void onSuccess(final String key, final Bitmap bm) {
                        // Null or recycled bitmaps are ignored, leaving the avatar as it was.
                        if (bm == null || bm.isRecycled() || boundItem != forwardItem) {
                            return;
                        }
                        // A callback for a row rebound in between is dropped above.
                        final JsonUserInfo userInfo = forwardItem.mForwardUserInfo;
                        if (userInfo != null) {
                            avatarView.setAvatarBitmap(bm);
                            avatarView.setVisibility(View.VISIBLE);
                            avatarView.setAvatarVUserInfo(userInfo);
                            avatarView.setAvatarVVisibility(true);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Shows the default avatar and clears the avatar's VIP info by passing a
                        // null VipInfo.
                        avatarView.setAvatarBitmap(WeiboUtils.getDefaultAvatarBitmap(context));
                        avatarView.setVisibility(View.VISIBLE);
                        avatarView.setAvatarVUserInfo((VipInfo) null);
                        avatarView.setAvatarVVisibility(true);

                    }

                });
            }
        }
    }

    /**
     * Attaches short URL spans for every card of the bound item, each with its own newly fetched
     * web icon drawable. A null text or null card list returns with nothing changed.
     */
    private void applyCardDrawables(Spannable text) {
        if (text == null) {
            return;
        }
        List<MblogCard> cards = this.forwardItem.getUrlCards();
        if (cards == null) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            final MblogCard card = cards.get(i);
            Drawable defaultIcon = TextSpanUtils.getWebIcon(getContext());
            TextSpanUtils.applyShortUrlSpans(getContext(), text, card, defaultIcon, null, null, null);
        }
    }

    /**
     * Pulls the background, text colors and divider drawable from ThemeManager; the view fields
     * must already have been looked up in init.
     */
    private void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance(getContext());
        this.rootView.setBackgroundDrawable(theme.getDrawable(R.drawable.detail_list_background_middle));
        dateText.setTextColor(theme.getColor(R.color.main_time_subtitle_text_color));
        forwardNumText.setTextColor(theme.getColor(R.color.main_time_subtitle_text_color));
        contentText.setTextColor(theme.getColor(R.color.main_content_text_color));
        nicknameText.setTextColor(theme.getColor(R.color.common_gray_63));
        nicknameText.setNormalTextColor(theme.getColor(R.color.common_gray_63));
        dividerLine.setImageDrawable(theme.getDrawable(R.drawable.statusdetail_comment_line));
    }

    public ForwardItemView(Context context, ForwardListItem fw, int readMode, boolean isShowRemark, int suffixCode, Status mBlog,
            String forwardType) {
        super(context);
        init(context, fw, readMode, isShowRemark, suffixCode, mBlog, forwardType);
    }

    /**
     * The layout is inflated into this view and the children are looked up before bindData runs,
     * because applyTheme and the bind steps dereference those fields.
     */
    private void init(Context context, ForwardListItem fw, int readMode, boolean isShowRemark, int suffixCode, Status status,
            String forwardType) {
        this.context = context;
        this.suffixCode = suffixCode;
        status2 = status;
        this.forwardType = forwardType;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.forwarditemview, this);
        rootView = findViewById(R.id.detail_cmtitemview_root);
        dividerView = findViewById(R.id.cmtlist_custom_divider);
        contentText = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
        nicknameText = (MemberTextView) findViewById(R.id.tvItemCmtNickname);
        dateText = (TextView) findViewById(R.id.tvItemCmtDate);
        forwardNumText = (TextView) findViewById(R.id.tcItemCmtNum);
        avatarView = (WBAvatarView) findViewById(R.id.cmtitem_portrait);
        dividerLine = (ImageView) findViewById(R.id.cmtitem_divide_line);
        // The liked layout is always hidden in this row.
        findViewById(R.id.cmtitem_liked_layout).setVisibility(View.GONE);
        bindData(fw, readMode, isShowRemark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Half the measured width becomes the corner radius, which makes the avatar round; a 40 px
        // avatar gets a radius of 20.
        avatarView.setCornerRadius(avatarView.getMeasuredWidth() >> 1);
    }

    @Override
    public void onClick(View v) {
        if (v == avatarView || v == nicknameText) {
            openUserInfo();
        }
    }

    /**
     * Relies on forwardItem, which bindData sets during construction; nothing happens when the
     * repost has no user info.
     */
    public void openUserInfo() {
        final JsonUserInfo userInfo = forwardItem.mForwardUserInfo;
        if (userInfo != null) {
            Navigator.openUserById(context, userInfo.getId());
        }
    }

    /**
     * Sets the themed background of the item's root view.
     */
    @Override
    public void setItemBackgroundResource(int resid) {
        if (rootView != null) {
            rootView.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(resid));
        }
    }

    @Override
    public void setBackgroundDrawable2(Drawable d) {

    }

    @Override
    public void setHighlighted(boolean hl) {
        if (dividerView != null) {
            // INVISIBLE keeps the divider's space, so the row height does not change between the
            // two states.
            if (hl) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isHighlighted() {
        // Reads the highlight back from the divider visibility; with no divider it is always
        // false.
        return dividerView != null && dividerView.getVisibility() == View.VISIBLE;
    }

    public void setDivederState(boolean isShowLine) {
        // Same as setHighlighted.
        setHighlighted(isShowLine);
    }

    private String getPortraitUrl(JsonUserInfo user) {
        String portraitUrl = user != null ? user.getProfileImageUrl() : "";
        // On xhdpi screens the larger avatar URL is used, otherwise the profile image URL; a null
        // user gives an empty string.
        if (WeiboUtils.isXhdpi(context)) {
            portraitUrl = user != null ? user.getAvatarLarge() : "";
        } else {
            portraitUrl = user != null ? user.getProfileImageUrl() : "";
        }
        return portraitUrl;
    }

    @Override
    public Status getData() {
        return status2;
    }
}
