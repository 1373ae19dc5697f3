/*
 * Shows one comment as the header of a second-level comment view: avatar, name, date, floor
 * number, like state, rich text, optional pictures and a reply area, all found inside a root view
 * passed in by the caller. The caller must call bind before any click or scroll event. bind fills
 * the comment with the current user's profile when it is their own comment and has no avatar URL,
 * then fills each child view and wires one click listener that routes taps to an ActionListener.
 * Like taps update the views at once and post a CommentHolder event on the shared bus. List scroll
 * events pass on to the picture view, which is inflated lazily.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.data.CommentHolder;
import com.sina.weibochaohua.sdk.view.MultiStepScaleAnimation;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.MembershipIconHelper;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.MemberTextView;

import java.util.List;

/**
 * Implements the list scroll listener so that a host list can forward scroll events to the
 * comment's picture grid.
 */
public class SubCommentHeadView implements AbsListView.OnScrollListener {

    private View rootView;
    private Context context;
    private WBAvatarView portraitView;
    private MemberTextView nameView;
    private TextView datetimeView;
    private TextView floorView;
    private ThemeManager themeHelper;
    private int portraitSize;
    private View likedLayout;
    private ImageView likeIcon;
    private TextView likeNumView;
    private MBlogTextView contentView;
    private CommentPictureView pictureView;
    private View rawBlogView;
    private final LinearLayout commentLayout;
    /**
     * A value of 2 hides the avatar in bindPortrait; any other value shows it.
     */
    private int readMode = 0;
    /**
     * Passed unchanged to every span-building call in bindContent and bindCards.
     */
    private StatisticInfo4Serv statInfo;
    /**
     * The last comment given to bind, kept so onScrollStateChanged can rebind pictures without the
     * caller.
     */
    private JsonComment comment;

    private ActionListener delegate;

    /**
     * Every id looked up here must exist under the given root, because the results are used
     * without null checks, starting with contentView a few lines below.
     */
    public SubCommentHeadView(View secondLevelRootView, ActionListener delegate) {
        this.rootView = secondLevelRootView;
        this.delegate = delegate;

        context = rootView.getContext();
        themeHelper = ThemeManager.getInstance(context);

        portraitView = rootView.findViewById(R.id.img_portrait);
        nameView = rootView.findViewById(R.id.text_name);
        datetimeView = rootView.findViewById(R.id.text_datetime);
        floorView = rootView.findViewById(R.id.tvItemCmtFloor);
        likedLayout = rootView.findViewById(R.id.layout_liked);
        likeIcon = rootView.findViewById(R.id.img_liked_icon);
        likeNumView = rootView.findViewById(R.id.txt_liked_num);
        commentLayout = rootView.findViewById(R.id.cmtitem_comment_layout);
        contentView = rootView.findViewById(R.id.text_blog);
        // Links inside the spans become clickable through LinkMovementHelper, while focus and long
        // press are turned off on the text itself.
        contentView.setMovementMethod(LinkMovementHelper.getInstance());
        contentView.setFocusable(false);
        contentView.setLongClickable(false);
        contentView.setDispatchToParent(true);
        rawBlogView = rootView.findViewById(R.id.txt_view_raw_blog);

        // Used as both width and height when the avatar bitmap is requested, so the image is
        // decoded at the displayed size.
        portraitSize = context.getResources().getDimensionPixelSize(R.dimen.detail_item_portrait_size);
        applyTheme();
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    /**
     * The root background is always white whatever the theme; only the text colours come from
     * ThemeManager. bind calls this again at its end.
     */
    public void applyTheme() {
        rootView.setBackgroundColor(Color.WHITE);

        datetimeView.setTextColor(themeHelper.getColor(R.color.main_content_subtitle_text_color));
        contentView.setTextColor(themeHelper.getColor(R.color.common_gray_33));
        floorView.setTextColor(themeHelper.getColor(R.color.main_content_subtitle_text_color));
    }

    /**
     * fillLocalUser must run first because it may write the portrait, remark and member fields
     * that bindPortrait and bindName then read. A new ClickListener capturing this comment
     * replaces the old one on each bind.
     */
    public void bind(JsonComment comment, boolean isShowRemark) {
        this.comment = NullSafety.requireNonNull(comment);
        fillLocalUser(comment);
        bindPortrait(comment);
        bindName(comment, isShowRemark);
        // Place comments, and a null comment, hide both the date and the like area.
        if (isPlace(comment)) {
            likedLayout.setVisibility(View.GONE);
            datetimeView.setVisibility(View.GONE);
        } else {
            datetimeView.setText(WeiboUtils.formatDateShort(context, comment.getDate()));
            bindLike(comment);
            likedLayout.setVisibility(View.VISIBLE);
            datetimeView.setVisibility(View.VISIBLE);
        }

        // The floor label needs both the bulletin flag equal to 1 and a positive floor. For
        // example, floor 3 is formatted into the comment_floor_number string with 3; floor 0 hides
        // the label.
        if (comment.getIsShowBulletin() == 1 && comment.getFloorNumber() > 0) {
            floorView.setText(String.format(context.getResources().getString(R.string.comment_floor_number), comment.getFloorNumber()));
            floorView.setVisibility(View.VISIBLE);
        } else {
            floorView.setVisibility(View.GONE);
        }

        bindContent(comment);
        bindPictures(comment);
        applyTheme();

        View.OnClickListener clickListener = new ClickListener(comment);
        portraitView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        likedLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        rawBlogView.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);

        // Replies disabled on the comment hide the reply area, so its click branch cannot be
        // reached.
        if (this.comment.isReplyDisable()) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This changes the passed comment in place. It applies only when no avatar URL could be picked
     * and the comment's uid equals the current user's non-null id. The portrait, verification,
     * remark, membership and level fields are then copied from that user's info.
     */
    private void fillLocalUser(JsonComment comment) {
        String portraitPath = pickPortraitPath(comment);
        if (TextUtils.isEmpty(portraitPath)) {
            JsonUserInfo userInfo = MembershipIconHelper.getInstance().getCurrentUserInfo();
            if (userInfo != null && userInfo.getId() != null && userInfo.getId().equals(comment.getUid())) {
                comment.setPortrait(pickUserPortraitPath(userInfo));
                comment.vip = userInfo.isVerified() ? 1 : 0;
                comment.vipsubtype = userInfo.getVerifiedType();
                comment.vipsubtypeExt = userInfo.getVerifiedTypeExt();
                comment.setRemark(userInfo.getRemark());
                comment.member_type = userInfo.getMbtype();
                comment.member_rank = userInfo.getMbrank();
                comment.level = userInfo.getLevel();
            }
        }
    }

    private void bindPortrait(JsonComment comment) {
        if (readMode == 2) {
            portraitView.setVisibility(View.GONE);
        } else {
            loadPortrait(comment.getPortrait());
            portraitView.setVisibility(View.VISIBLE);
            portraitView.setAvatarVUserInfo(comment.user);
        }
    }

    /**
     * The default avatar shows first, so a failed or slow load leaves it in place. The loaded
     * bitmap is applied only when the callback key equals the requested url and the bitmap is
     * non-null and not recycled. An empty url skips the request.
     */
    private void loadPortrait(final String url) {
        portraitView.setAvatarBitmap(WeiboUtils.getDefaultAvatarBitmap(context));
        portraitView.setTag(url);
        if (!TextUtils.isEmpty(url)) {
            ImageManager.builder(context).setUrl(url).setOverrideSize(portraitSize, portraitSize).loadBitmap(new ImageRequest.BitmapListener() {
                @Override
                public void onSuccess(String key, Bitmap bitmap) {
                    if (url.equals(key)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            portraitView.setAvatarBitmap(bitmap);
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * The member crown is set before the text. The remark replaces the nickname only when
     * isShowRemark is true and the remark is non-empty.
     */
    private void bindName(JsonComment cm, boolean isShowRemark) {
        nameView.setMember(cm.getMember_type(), cm.getMemberRank(), true, MemberTextView.MemberCrownType.CROWN_ICON);
        if (isShowRemark && !TextUtils.isEmpty(cm.getRemark())) {
            nameView.setText(cm.getRemark());
        } else {
            nameView.setText(cm.getNick());
        }
    }

    /**
     * A count of 0 or less hides the number; for example, 5 shows as "5". The icon is picked from
     * the liked flag either way.
     */
    private void bindLike(JsonComment cm) {
        if (cm.like_counts > 0) {
            likeNumView.setVisibility(View.VISIBLE);
            likeNumView.setText(cm.like_counts + "");
        } else {
            likeNumView.setVisibility(View.GONE);
        }
        likeNumView.setTextColor(themeHelper.getColor(R.color.common_gray_33));
        if (cm.liked) {
            likeIcon.setImageDrawable(themeHelper.getDrawable(R.drawable.timeline_icon_like));
        } else {
            likeIcon.setImageDrawable(themeHelper.getDrawable(R.drawable.timeline_icon_unlike));
        }
    }

    /**
     * The text passes through four steps in order. URL cards are substituted into the raw content,
     * the result becomes a spannable with card text, emoticon spans are applied at the detail
     * emotion height, and then short-URL spans are applied per card. Only after that is the text
     * set as SPANNABLE.
     */
    private void bindContent(JsonComment cm) {
        String str = WeiboUtils.replaceUrlCards(cm.content, cm.getUrlCards(), 0);
        SpannableStringBuilder subContentTxt = StatusSpanUtils.buildCardTextWithMblog(context, contentView, cm.getUrlCards(), str, null, null, statInfo);
        StatusSpanUtils.applySpansWithHeight(context, subContentTxt, null, null, cm.getUrlCards(), statInfo, context.getResources().getDimensionPixelSize(R.dimen.detail_mblog_emotion_height));
        bindCards(subContentTxt, cm);
        contentView.setText(subContentTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * On xhdpi screens the large avatar is preferred, with a fallback to the regular portrait if
     * it is empty. Other densities use the regular portrait. A null comment yields "".
     */
    private String pickPortraitPath(JsonComment cm) {
        String portraitPath = cm != null ? cm.getPortrait() : "";
        if (WeiboUtils.isXhdpi(context)) {
            portraitPath = cm != null ? cm.getAvatarLarge() : "";
        } else {
            portraitPath = cm != null ? cm.getPortrait() : "";
        }
        if (TextUtils.isEmpty(portraitPath)) {
            portraitPath = cm != null ? cm.getPortrait() : "";
        }
        return portraitPath;
    }

    /**
     * It follows the same density rule as pickPortraitPath but has no fallback, so on xhdpi an
     * empty large avatar gives an empty path.
     */
    private String pickUserPortraitPath(JsonUserInfo user) {
        String portraitPath = user != null ? user.getProfileImageUrl() : "";
        if (WeiboUtils.isXhdpi(context)) {
            portraitPath = user != null ? user.getAvatarLarge() : "";
        } else {
            portraitPath = user != null ? user.getProfileImageUrl() : "";
        }
        return portraitPath;
    }

    /**
     * The stub is inflated once, on the first comment that has pictures; later binds reuse the
     * same view. The config and zero padding are set again on every bind. A comment without
     * pictures hides the grid only if it was already inflated.
     */
    private void bindPictures(JsonComment comment) {
        if (comment != null) {
            List<PicInfo> picInfos = comment.getPicInfos();
            if (picInfos != null && !picInfos.isEmpty()) {
                if (pictureView == null) {
                    ViewStub stubCommentPic = rootView.findViewById(R.id.stub_comment_picture);
                    View stubCommentPictureInflate = stubCommentPic.inflate();
                    pictureView = stubCommentPictureInflate.findViewById(R.id.stub_comment_picture_view);
                }
                CommentPictureConfig config = CommentPictureConfig.create(CommentPictureConfig.PageType.SubCommentHead);
                pictureView.setConfig(config);
                pictureView.setPadding(0, 0, 0, 0);

                boolean isPlace = isPlace(comment);
                pictureView.bindPictures(picInfos, comment, isPlace);
                pictureView.setVisibility(View.VISIBLE);
            } else {
                if (pictureView != null) {
                    pictureView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs one short-URL span pass per card, each with its own default web icon. A null text or
     * null card list adds no spans.
     */
    private void bindCards(Spannable str, JsonComment cm) {
        if (str != null) {
            List<MblogCard> cards = cm.getUrlCards();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    MblogCard card = cards.get(i);
                    Drawable defaultIcon = TextSpanUtils.getWebIcon(context);
                    TextSpanUtils.applyShortUrlSpans(context, str, card, defaultIcon, null, null, statInfo);
                }
            }
        }
    }

    /**
     * A null comment counts as a place comment.
     */
    private static boolean isPlace(JsonComment comment) {
        return comment == null || comment.isPlaceComment();
    }

    /**
     * If the picture view has been detached, the last bound comment's pictures are bound again
     * before the new scroll state is passed on.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (pictureView != null) {
            if (pictureView.isDetached()) {
                bindPictures(comment);
            }
            pictureView.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Events are ignored until the picture stub has been inflated.
        if (pictureView != null) {
            pictureView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Callbacks to the host screen for reply, item tap, like change and raw-post actions.
     */
    public interface ActionListener {
        void onReplyClick();

        void onItemClick2(View v);

        void onLikeChanged();

        void onViewRawBlog();
    }

    /**
     * One instance, holding the comment from the bind that made it, serves all six views. It tells
     * the tapped view apart by reference.
     */
    private class ClickListener implements View.OnClickListener {
        private JsonComment comment;

        public ClickListener(JsonComment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (v == portraitView || v == nameView) {
                openUserProfile();
            } else if (v == likedLayout) {
                // If the attached status forbids likes, the only effect is a toast with its
                // prompt, and none if the prompt is empty.
                Status blog = comment.status;
                // 转评评点状态检查
                if(blog != null && blog.isLikeForbidden()){
                    if(!TextUtils.isEmpty(blog.getLikeDisablePrompt())) {
                        ToastUtils.showLong(blog.getLikeDisablePrompt());
                    }
                }else{
                    // The new count is derived from the current state. For example, liked with 10
                    // shows 9, and not liked with 10 shows 11. Only the views change here; the
                    // comment's liked and like_counts fields keep their values.
                    int likeNum;
                    if (comment.liked) {
                        likeNum = comment.like_counts - 1;
                    } else {
                        likeNum = comment.like_counts + 1;
                    }
                    updateLikeState(!comment.liked, likeNum, true);

                    if (delegate != null) {
                        delegate.onLikeChanged();
                    }
                    // The bus event is posted only when a status is attached, with the comment's
                    // srcid set to that status's id.
                    if (blog != null) {
                        CommentHolder event = new CommentHolder();
                        comment.setSrcid(blog.getId());
                        event.setComment(comment);
                        SharedBus.getBus().post(event);
                    }
                }
            } else if (v == rawBlogView) {
                if (delegate != null) {
                    delegate.onViewRawBlog();
                }
            } else if (v == rootView) {
                delegate.onItemClick2(v);
            } else if (v == commentLayout) {
                // 转评评点状态检查
                Status blog = comment.status;
                if(blog != null && blog.isCommentForbidden()){
                    if(!TextUtils.isEmpty(blog.getCommentDisablePrompt())) {
                        ToastUtils.showLong(blog.getCommentDisablePrompt());
                    }
                }else {
                    delegate.onReplyClick();
                }
            }
        }

        public void openUserProfile() {
            Navigator.openUserById(context, comment.getUid());
        }

        /**
         * Counts of 0 or less hide the number. The animation scales the icon through the steps
         * 1.5, 0.8 and 1.0.
         */
        public void updateLikeState(boolean like, int likeNum, boolean hasAnimation) {
            if (likeNum > 0) {
                likeNumView.setVisibility(View.VISIBLE);
                likeNumView.setText(likeNum + "");
            } else {
                likeNumView.setVisibility(View.GONE);
            }
            if (like) {
                likeIcon.setImageDrawable(ThemeManager.getInstance(context).getDrawable(R.drawable.timeline_icon_like));
            } else {
                likeIcon.setImageDrawable(ThemeManager.getInstance(context).getDrawable(R.drawable.timeline_icon_unlike));
            }
            if (hasAnimation && likeIcon != null) {
                likeIcon.startAnimation(new MultiStepScaleAnimation(1.5f, 0.8f, 1.0f));
            }
        }

    }

}
