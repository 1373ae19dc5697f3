/*
 * Renders one comment row in a post's detail comment list. bind() fills this row from a
 * JsonComment: nickname or remark, spanned text with short-link icons, date, avatar, like state
 * and optional pictures, then applies theme colors. The avatar loads asynchronously over a default
 * bitmap. Taps on the avatar or nickname open the author's profile. Taps on the like area flip the
 * icon and count straight away, forward the click to the external like listener, and post a
 * CommentHolder event on the shared bus when a Status is set. setItemBackgroundResource must run
 * before setBackgroundDrawable2, which fades from a highlight drawable to that stored background.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.data.CommentHolder;
import com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder;
import com.sina.weibochaohua.sdk.view.MultiStepScaleAnimation;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.MembershipIconHelper;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.MemberTextView;

import java.util.List;

public class CommentItemView extends LinearLayout implements
        View.OnClickListener, BackgroundHolder<JsonComment> {
    private MBlogTextView contentText;
    private MemberTextView nicknameText;
    private WBAvatarView portraitView;
    public TextView likeCountText;
    public LinearLayout likeLayout;
    public ImageView likeIcon;
    public TextView hostLikeText;

    private TextView dateText;
    private Context context;
    protected View rootView2;
    private View dividerView;
    private String cacheDirPath;
    /**
     * The comment currently bound, set by bind(); onClick, openUserProfile, getData and the avatar
     * callback all read this field rather than a parameter.
     */
    private JsonComment comment;
    /**
     * Set only by the seven-argument constructor, so it stays null with the one-argument
     * constructor; showPictures uses it to fill a missing comment.status, and onClick uses its id
     * as the like event's source id.
     */
    protected Status mblog;
    protected OnClickListener likeListener2;
    private boolean hotArea;
    private boolean forward;
    private int suffixCode;
    private CommentPictureView pictureView;
    /**
     * Stays 0 until setItemBackgroundResource runs; setBackgroundDrawable2 throws while it is zero
     * or negative.
     */
    private int backgroundId;

    public void setmIsHotArea(boolean mIsHotArea) {
        this.hotArea = mIsHotArea;
    }

    public View.OnClickListener getmLikedListener() {
        return likeListener2;
    }

    public void setLikeListener(OnClickListener mLikeedListener) {
        this.likeListener2 = mLikeedListener;
    }

    /**
     * readMode 2 hides the avatar, and isShowRemark chooses the remark over the nick when the
     * remark is non-empty; the like count and date are hidden for place comments.
     */
    public void bind(Object data, int readMode, boolean isShowRemark) {
        ThemeManager theme = ThemeManager.getInstance(getContext());
        comment = (JsonComment) data;
        // Must run right after the field is assigned: it reads the portrait through the field and
        // may overwrite portrait, remark and member fields for the user's own comment, which the
        // lines below then read.
        setCommentUserInfo(comment);
        portraitView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        likeCountText.setTextColor(theme
                .getColor(R.color.main_content_subtitle_text_color));
        String content = comment.content;
        //设置会员样式或大v样式
        nicknameText.setMember(comment.member_type, comment.member_rank,
                true, MemberTextView.MemberCrownType.CROWN_ICON);
        // URL card markers are replaced first, then spans are built, with emoticons sized to the
        // detail_mblog_emotion_height dimension in pixels.
        String str = WeiboUtils.replaceUrlCards(content, comment.getUrlCards(), 0);
        SpannableStringBuilder mSubContentTxt = StatusSpanUtils.buildCardTextWithMblog(getContext(), this.contentText, comment.getUrlCards(), str,null,null,null);
        StatusSpanUtils.applySpansWithHeight(getContext(), mSubContentTxt, null, null, comment.getUrlCards(), null, this.getResources().getDimensionPixelSize(R.dimen.detail_mblog_emotion_height));
        // Adds short-link icons to the same builder, after the other spans, before it is set on
        // the view.
        applyCardIcons(mSubContentTxt);
        contentText.setMovementMethod(LinkMovementHelper.getInstance());
        contentText.setFocusable(false);
        contentText.setLongClickable(false);
        contentText.setDispatchToParent(true);
        contentText.setText(mSubContentTxt, TextView.BufferType.SPANNABLE);
        if(isShowRemark && !TextUtils.isEmpty(comment.getRemark())){
            nicknameText.setText(comment.getRemark());
        }else{
            nicknameText.setText(comment.getNick());
        }
        String date = WeiboUtils.formatDateShort(context, comment.getDate());
        dateText.setText(date);
        // 阅读模式2下不显示头像
        if (readMode == 2) {
            portraitView.setVisibility(View.GONE);
        } else {
            portraitView.setVisibility(View.VISIBLE);
            // The default avatar is set first so a previous image is not left showing while the
            // new one loads or if the load fails.
            portraitView.setAvatarBitmap(WeiboUtils
                    .getDefaultAvatarBitmap(context));
            final String portraitPath = getPortraitPathByCM();
            // Captured so the callback can tell whether the row still shows the same comment when
            // the bitmap arrives.
            final JsonComment boundComment = comment;
            if (!TextUtils.isEmpty(portraitPath)) {
                ImageManager.builder(getContext()).setUrl(portraitPath)
                        .loadBitmap(new ImageRequest.BitmapListener() {
                            @Override
                            public void onSuccess(String data, Bitmap bm) {
                                // The checks against the requested path and the bound comment drop
                                // late results for a different URL or a rebound row, and recycled
                                // bitmaps are ignored because drawing them would fail.
                                if (!TextUtils.isEmpty(portraitPath) && comment == boundComment
                                        && portraitPath.equals(data) && bm != null && !bm.isRecycled()) {
                                    portraitView.setAvatarBitmap(bm);
                                    portraitView.setVisibility(View.VISIBLE);
                                    portraitView.setAvatarVUserInfo(comment.user);
                                }
                            }
                            @Override
                            public void onFailure() {
                            }
                        });
            }
        }

        //设置评论点赞样式
        if (comment.liked) {
            likeIcon.setImageDrawable(theme
                    .getDrawable(R.drawable.timeline_icon_like));
        } else {
            likeIcon.setImageDrawable(theme
                    .getDrawable(R.drawable.timeline_icon_unlike));
        }

        // Place comments, and a null comment, hide the date and the whole like area; otherwise the
        // count shows only above zero, e.g. 0 hides it and 3 shows "3".
        if(isEmptyComment(comment)){
            dateText.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        }else{
            dateText.setVisibility(View.VISIBLE);
            likeLayout.setVisibility(View.VISIBLE);
            //更新点赞数
            if(comment.like_counts > 0) {
                likeCountText.setVisibility(View.VISIBLE);
                likeCountText.setText("" + comment.like_counts);
            } else {
                likeCountText.setVisibility(View.GONE);
            }
        }
        Logger.log("CommentItemView","cm.like_counts--->" + comment.like_counts);

        // Runs after the content is set and resets the row background to a fixed themed drawable,
        // so a background set before bind is replaced here.
        applyTheme();

        showPictures(comment);
    }

    /**
     * A null comment and a place comment are handled the same way: no date, no like area, and
     * pictures flagged as place content.
     */
    private static boolean isEmptyComment(JsonComment comment) {
        return comment == null || comment.isPlaceComment();
    }

    /**
     * An empty or null picture list hides any existing picture view. Otherwise the picture view is
     * created on first use and then reused on each later bind.
     */
    private void showPictures(JsonComment comment) {
        List<PicInfo> picInfos = comment.getPicInfos();
        if(picInfos == null || picInfos.isEmpty()) {
            // data为空不需要显示ImageView
            if (pictureView != null) {
                pictureView.setVisibility(GONE);
            }
            return;
        }

        if (pictureView == null) {
            // A ViewStub can be inflated only once and then leaves the hierarchy, so the cached
            // pictureView keeps this from running a second time.
            View stubCommentPic = ((ViewStub) findViewById(R.id.stub_comment_picture)).inflate();
            pictureView = (CommentPictureView) stubCommentPic.findViewById(R.id.stub_comment_picture_view);
        }

        final CommentPictureConfig config = CommentPictureConfig.create(CommentPictureConfig.PageType.DetailComment);
        pictureView.setConfig(config);
        pictureView.setPadding(0, 0, 0, 0);
        boolean isPlace = isEmptyComment(comment);
        // A comment without a status, or with an empty status id, gets this row's post attached;
        // this changes the comment object itself.
        if(comment.status == null || TextUtils.isEmpty(comment.status.getId())) {
            comment.status = mblog;
        }
        pictureView.bindPictures(picInfos, comment, isPlace);
        pictureView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the bound comment's cards, not ones taken from the text; a null builder or null card
     * list leaves the text unchanged, and each card gets the default web icon.
     */
    private void applyCardIcons(Spannable str) {
        if (str != null) {
            // 处理url上的短链样式
            List<MblogCard> cards = comment.getUrlCards();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    MblogCard card = cards.get(i);
                    Drawable defaultIcon = TextSpanUtils.getWebIcon(getContext());
                    TextSpanUtils.applyShortUrlSpans(getContext(), str, card, defaultIcon, null,null,null);
                }
            }
        }
    }

    protected void applyTheme () {
        ThemeManager theme = ThemeManager.getInstance(getContext());
        rootView2.setBackgroundDrawable(theme.getDrawable(R.drawable.detail_list_background_middle));
        dateText.setTextColor(theme.getColor(R.color.main_content_subtitle_text_color));
        contentText.setTextColor(theme.getColor(R.color.main_content_retweet_text_color));
    }

    /**
     * Only inflates the views; bind() must be called before the row is shown or clicked, since
     * click handling reads the bound comment.
     */
    public CommentItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Stores the context and caches child views from cmtitemview; every view the other methods
     * touch is looked up here, so this must precede bind.
     */
    private void init(Context context) {
        this.context = context;
        cacheDirPath = context.getCacheDir().getAbsolutePath();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cmtitemview, this);

        rootView2 = findViewById(R.id.detail_cmtitemview_root);
        dividerView = findViewById(R.id.cmtlist_custom_divider);
        contentText = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
        nicknameText = (MemberTextView) findViewById(R.id.tvItemCmtNickname);
        dateText = (TextView) findViewById(R.id.tvItemCmtDate);

        portraitView = (WBAvatarView) findViewById(R.id.cmtitem_portrait);

        likeLayout = (LinearLayout) findViewById(R.id.cmtitem_liked_layout);
        likeLayout.setVisibility(View.VISIBLE);
        likeLayout.setOnClickListener(this);

        likeIcon = (ImageView) findViewById(R.id.cmtitem_liked_icon);
        likeCountText = (TextView) findViewById(R.id.cmtitem_liked_num);
        hostLikeText = (TextView) findViewById(R.id.tv_host_like);
    }

    /**
     * mblog is stored before init and bind so that showPictures, run inside bind, can already use
     * it.
     */
    public CommentItemView(Context context, JsonComment cm, Status mblog,
                           int readMode, boolean isShowRemark,int suffixCode, boolean forward) {
        super(context);
        this.mblog = mblog;
        this.suffixCode = suffixCode;
        this.forward = forward;
        init(context);
        bind(cm, readMode,isShowRemark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A radius of half the measured width makes the avatar round, e.g. a width of 48 px gives
        // a radius of 24.
        portraitView.setCornerRadius(portraitView.getMeasuredWidth() >> 1);
    }

    @Override
    public void onClick(View v) {
        // For a like tap the new count comes from the stored state, e.g. liked with 5 becomes
        // unliked with 4, and unliked with 0 becomes liked with 1; comment.liked and like_counts
        // are not changed here.
        if (v == portraitView || v == nicknameText) {
            openUserProfile();
        } else if (v == likeLayout || v == likeIcon) {

            int likeNum = 0;
            if (comment.liked) { // 取消赞
                likeNum = comment.like_counts - 1;
            } else { // 赞
                likeNum = comment.like_counts + 1;
            }

            // 更新UI
            setLikeBtnUI(!comment.liked, likeNum, true);

            if (likeListener2 != null) {
                likeListener2.onClick(v);
            }
            //  通知点赞状态
            if (mblog != null) { //mblog有可能为null
                CommentHolder event = new CommentHolder();
                comment.setSrcid(mblog.getId());
                event.setComment(comment);
                SharedBus.getBus().post(event);
            }
        }
    }

    /**
     * 打开用户页
     */
    public void openUserProfile() {
        Navigator.openUserById(context, comment.getUid());
    }

    /**
     * 设置大v信息
     *
     * @param cm
     */
    private void setCommentUserInfo(JsonComment cm) {
        String portraitPath = getPortraitPathByCM();
        if (TextUtils.isEmpty(portraitPath)) {
            // 取本地用户资料
            JsonUserInfo userInfo = MembershipIconHelper.getInstance().getCurrentUserInfo();
            if (userInfo != null && userInfo.getId() != null
                    && userInfo.getId().equals(cm.getUid())) {
                // 设置头像
                cm.setPortrait(getUserPortraitPath(userInfo));
                // 设置大v
                cm.vip = userInfo.isVerified() ? 1 : 0;
                cm.vipsubtype = userInfo.getVerifiedType();
                cm.vipsubtypeExt = userInfo.getVerifiedTypeExt();
                cm.setRemark(userInfo.getRemark());
                // 会员
                cm.member_type = userInfo.getMbtype();
                cm.member_rank = userInfo.getMbrank();
                cm.level = userInfo.getLevel();
            }
        }
    }

    /**
     * 点赞处理
     *
     * @param liked
     * @param likecount
     * @param isLike 控制是否需要显示动画
     */
    public void setLikeBtnUI(boolean liked, int likecount, boolean isLike) {

        // 更新赞个数
        if(likecount > 0) {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText("" + likecount);
        } else {
            likeCountText.setVisibility(View.GONE);
        }

        // 更新赞按钮
        if (liked) {
            likeIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_icon_like));
        } else {
            likeIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_icon_unlike));
        }

        // 添加展示动画
        if (isLike && likeIcon != null) {
            likeIcon.startAnimation(new MultiStepScaleAnimation(1.5f, 0.8f, 1f));
        }
    }

    /**
     * 设置背景选择器
     * @param redId
     */
    @Override
    public void setItemBackgroundResource(int redId) {
        // The id is kept for setBackgroundDrawable2, and it is stored even while rootView2 is
        // null.
        backgroundId = redId;
        if (rootView2 != null) {
            rootView2.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(redId));
        }
    }

    /**
     * 设置分割线
     * @param show true为显示，false不显示
     */
    @Override
    public void setHighlighted(boolean show) {
        if (dividerView != null) {
            if (show) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isHighlighted() {
        // Reports true only when the divider exists and is VISIBLE, mirroring setHighlighted.
        return dividerView != null && dividerView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置分割线
     * @param b
     */
    public void setDivederState(boolean b) {
        setHighlighted(b);
    }

    public void setNickname(String words) {
        nicknameText.setText(words);
    }

    /**
     * 获取头像地址
     */
    private String getPortraitPathByCM() {
        String portraitPath = comment != null ? comment.getPortrait()
                : "";
        // xhdpi设备动态更改头像分辨率
        if (WeiboUtils.isXhdpi(context)) {
            portraitPath = comment != null ? comment.getAvatarLarge() : "";
        } else {
            portraitPath = comment != null ? comment.getPortrait() : "";
        }

        if (TextUtils.isEmpty(portraitPath)) {
            portraitPath = comment != null ? comment.getPortrait() : "";
        }
        return portraitPath;
    }

    // 获取头像
    private String getUserPortraitPath(JsonUserInfo user) {
        String portraitPath = user != null ? user.getProfileImageUrl() : "";
        // xhdpi设备动态更改头像分辨率
        if (WeiboUtils.isXhdpi(context)) {
            portraitPath = user != null ? user.getAvatarLarge() : "";
        } else {
            portraitPath = user != null ? user.getProfileImageUrl() : "";
        }
        return portraitPath;
    }


    @Override
    public JsonComment getData() {
        return this.comment;
    }

    @Override
    public void setBackgroundDrawable2(Drawable drawable) {
        // A null drawable is ignored before the background id is checked, so it never throws in
        // that case.
        if(drawable == null) {
            return;
        }
        ThemeManager theme = ThemeManager.getDefaultInstance();
        if(backgroundId <= 0) {
            throw new IllegalArgumentException("set background drawable resource first");
        }
        Drawable highlightDrawable = drawable;
        // The transition starts on its first layer, the highlight, and startTransition(1000) fades
        // to the stored background over 1000 ms.
        TransitionDrawable td = new TransitionDrawable(
                new Drawable[]{highlightDrawable, theme.getDrawable(backgroundId)});
        rootView2.setBackgroundDrawable(td);
        td.startTransition(1000);
    }
}
