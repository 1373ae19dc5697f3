/*
 * Builds one comment row in a floor-style comment list. The constructor inflates the layout, finds
 * its views, applies theme colors and binds a JsonComment; setData rebinds the same view to
 * another comment so the row can be reused. bindData fills the nickname, date, rich content,
 * avatar, floor number, like and reply buttons, and an optional lazily inflated picture grid.
 * useBottomButtons switches between an inline like/reply row and a bottom-button layout. Clicks
 * open the author's profile, toggle the like display and post a CommentLikeEvent, or forward reply
 * taps after login and permission checks, while in bottom-button mode onTouchEvent reports taps to
 * a CommentStatusListener.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest.BitmapListener;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentItemHolder;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentStatusListener;
import com.sina.weibochaohua.feed.detail.event.CommentLikeEvent;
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

/**
 * 楼层评论的布局
 * 处理大图和默认底部布局的差异化
 */
public class FloorCommentItemView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener, CommentItemHolder<JsonComment> {

    /**
     * Root of the inflated layout; the backgrounds from applyTheme, setItemBackgroundResource,
     * setBackgroundDrawable2 and setBackgroundState all go on this view rather than on the
     * LinearLayout itself.
     */
    protected View rootView;
    protected LinearLayout contentContainer;
    protected MBlogTextView contentView;
    protected MemberTextView nicknameView;
    private WBAvatarView avatarView;
    protected TextView floorView;
    protected TextView dateView;
    protected LinearLayout commentLayout;
    /**
     * Resource id last given to setItemBackgroundResource; setBackgroundDrawable2 fades into this
     * drawable and throws while the value is still 0 or negative.
     */
    protected int backgroundResId;
    /**
     * liked layout
     */
    public LinearLayout likedLayout;
    public ImageView likedIcon;
    public TextView likedNum;
    /**
     * Post the comments belong to. Its forbidden flags gate liking and replying, it supplies the
     * source id for CommentLikeEvent, and updatePictures uses it in place of a comment's missing
     * status.
     */
    protected Status mblog;
    public TextView hostLikeView;
    private ImageView commentIcon;
    /**
     * Reply count and its icon, the description line and the floor-number header (restyled by the
     * child-reply subclass, which hides the header).
     */
    protected TextView cmtCountView;
    protected ImageView cmtIconView;
    protected TextView descView;
    protected View headerView;
    private String cacheDirPath;

    /**
     * Comment currently bound; each bindData with non-null data replaces it, and clicks, touch
     * handling and the like-state and host-like helpers read it.
     */
    private JsonComment comment;
    private ThemeManager themeManager;
    protected OnClickListener likeClickListener;
    protected OnClickListener commentClickListener;
    protected View dividerView;
    protected LinearLayout dateLayout;
    private Context context;
    private boolean forward;
    private int suffixCode;
    private CommentStatusListener statusListener;
    /**
     * When true, the inline like/reply row is hidden, the content is pulled up under the base
     * info, the date is made invisible and onTouchEvent takes part in touches; setData can change
     * it on every bind.
     */
    private boolean useBottomButtons;
    /**
     * Created on the first bind that has pictures by inflating a ViewStub, so it stays null for
     * rows that have never shown pictures; the scroll callbacks check for null before forwarding.
     */
    private CommentPictureView pictureView;

    /**
     * Touch state for bottom-button mode: moved becomes true once the finger leaves the slop
     * square around (downX, downY), turning a would-be tap into a drag.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Pixel distance from DensityUtils.dp2px(8) that a move must exceed on either axis before the
     * gesture counts as moved.
     */
    private int touchSlop = DensityUtils.dp2px(8.0F);
    /**
     * When set, onMeasure shortens this row by bottomMarginPx; setNextViewBottomButtons never
     * leaves it true for a place comment.
     */
    private boolean nextViewBottomButtons;
    private int bottomMarginPx;


    /**
     * Convenience constructor that binds with the inline like/reply row by passing
     * useBottomButtons as false.
     */
    public FloorCommentItemView(Context context, JsonComment cm, Status mblog, int readMode, boolean shouldShowRemarkName, int suffixCode, boolean forward) {
        this(context, cm, mblog, readMode, shouldShowRemarkName, suffixCode, forward, false);
    }

    /**
     * Fields are set before inflating because applyTheme reads useBottomButtons and bindData reads
     * mblog. The theme is applied before the first bind, so the view is filled right after
     * construction without a separate setData call.
     */
    public FloorCommentItemView(Context context, JsonComment cm, Status status, int readMode,
                                boolean shouldShowRemarkName, int code, boolean forward,
                                boolean useBottomButtons) {
        super(context);
        this.context = context;
        this.useBottomButtons = useBottomButtons;
        themeManager = ThemeManager.getInstance(context);
        cacheDirPath = context.getCacheDir().getAbsolutePath();
        mblog = status;
        this.suffixCode = code;
        this.forward = forward;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.floor_cmtitemview, this);

        rootView = findViewById(R.id.detail_cmtitemview_root);
        dividerView = findViewById(R.id.cmtlist_custom_divider);
        contentContainer = (LinearLayout) findViewById(R.id.ll_contentContainer);
        contentView = (MBlogTextView) findViewById(R.id.tvItemCmtContent);
        nicknameView = (MemberTextView) findViewById(R.id.tvItemCmtNickname);
        WeiboUtils.applyDefaultTextSize(contentView);
        WeiboUtils.applyCaptionTextSize(nicknameView);
        floorView = (TextView) findViewById(R.id.tvItemCmtFloor);
        dateView = (TextView) findViewById(R.id.tvItemCmtDate);
        dateLayout = (LinearLayout) findViewById(R.id.layoutDate);
        avatarView = (WBAvatarView) findViewById(R.id.cmtitem_portrait);

        likedLayout = (LinearLayout) findViewById(R.id.cmtitem_liked_layout);
        likedLayout.setVisibility(VISIBLE);
        likedLayout.setOnClickListener(this);
        likedIcon = (ImageView) findViewById(R.id.cmtitem_liked_icon);
        likedNum = (TextView) findViewById(R.id.cmtitem_liked_num);

        commentLayout = (LinearLayout) findViewById(R.id.cmtitem_comment_layout);
        commentIcon = (ImageView) findViewById(R.id.cmtitem_comment_icon);
        // cmtIconView and headerView alias the reply icon and the floor label, so code that uses
        // the protected names acts on these same views.
        cmtIconView = commentIcon;
        cmtCountView = (TextView) findViewById(R.id.cmtitem_comment_num);
        descView = (TextView) findViewById(R.id.tvItemCmtDesc);
        headerView = floorView;
        commentLayout.setVisibility(VISIBLE);
        commentLayout.setOnClickListener(this);
        commentIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_icon_comment));

        hostLikeView = (TextView) findViewById(R.id.tv_host_like);
        Drawable hostLikeIcon = ThemeManager.getInstance(context).getDrawable(R.drawable.timeline_topic_icon_like);
        if (hostLikeIcon != null) {
            hostLikeIcon.setBounds(0, 0, DensityUtils.dp2px(4.0F), 0);
        }
        hostLikeView.setCompoundDrawablesWithIntrinsicBounds(hostLikeIcon, null, null, null);
        hostLikeView.setCompoundDrawablePadding(DensityUtils.dp2px(4.0F));

        // Must run after every findViewById above, since applyTheme dereferences rootView,
        // nicknameView, contentView, dateView and floorView.
        applyTheme();
        bindData(cm, readMode, shouldShowRemarkName);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the measured width as corner radius makes the avatar circular; it runs after
        // super.onMeasure so the measured size is known.
        avatarView.setCornerRadius(avatarView.getMeasuredWidth() >> 1);
        // The 8 dp offset is converted once and cached, and the row then reports a shorter height
        // than its children measured. For example, with bottomMarginPx at 24, a measured height of
        // 300 becomes 276.
        if (nextViewBottomButtons) {
            if (bottomMarginPx <= 0) {
                bottomMarginPx = DensityUtils.dp2px(8.0F);
            }
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - bottomMarginPx);
        }
    }

    public void setLikeListener(OnClickListener onClickListener) {
        likeClickListener = onClickListener;
    }

    public void setCommentListener(OnClickListener onClickListener) {
        commentClickListener = onClickListener;
    }

    public void setOnCommentItemTouchListener(CommentStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Rebind entry for a reused row; useBottomButtons is updated first because bindData and
     * updateLikeState read it.
     */
    public void setData(Object data, int readMode, boolean shouldShowRemarkName, boolean useBottomButtons) {
        this.useBottomButtons = useBottomButtons;
        bindData(data, readMode, shouldShowRemarkName);
    }

    /**
     * Non-null data must be a JsonComment or the cast throws ClassCastException; null data leaves
     * every view as it was.
     */
    public void bindData(final Object data, final int readMode, final boolean shouldShowRemarkName) {
        if (data != null) {
            {
                // The field is assigned before setCommentUserInfo because that method gets the
                // portrait path through getPortraitPathByCM, which reads this field and not its
                // argument.
                comment = (JsonComment) data;
                setCommentUserInfo(comment);
                avatarView.setOnClickListener(this);
                nicknameView.setOnClickListener(this);
                nicknameView.setMember(comment.getMember_type(), comment.getMemberRank(), true, MemberTextView.MemberCrownType.CROWN_ICON);

                likedNum.setTextColor(themeManager.getColor(R.color.main_content_subtitle_text_color));
                String cmtText = comment.content;
                // Content is built in stages: URL card placeholders are replaced in the raw text,
                // card spans are built around them, the spans are sized to the content text
                // height, and applyCardSpans then adds short-url spans.
                String replacedText = WeiboUtils.replaceUrlCards(cmtText, comment.getUrlCards(), 0);
                SpannableStringBuilder mSubContentTxt = StatusSpanUtils.buildCardTextWithMblog(getContext(), contentView, comment.getUrlCards(), replacedText, null, null, null);
                StatusSpanUtils.applySpansWithHeight(getContext(), mSubContentTxt, null, null, comment.getUrlCards(), null, (int) contentView.getTextSize());

                applyCardSpans(mSubContentTxt);
                // Visibility follows only whether the raw text is empty; the built text is set
                // below in either case.
                if (!TextUtils.isEmpty(cmtText) && contentView.getVisibility() == View.GONE) {
                    contentView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(cmtText)) {
                    contentView.setVisibility(View.GONE);
                }
                contentView.setMovementMethod(LinkMovementHelper.getInstance());
                contentView.setFocusable(false);
                contentView.setLongClickable(false);
                contentView.setDispatchToParent(true);
                contentView.setText(mSubContentTxt, TextView.BufferType.SPANNABLE);

                // The remark replaces the nickname only when the caller asks for remark names and
                // the comment has a non-empty remark.
                if (shouldShowRemarkName && !TextUtils.isEmpty(comment.getRemark())) {
                    nicknameView.setText(comment.getRemark());
                } else {
                    nicknameView.setText(comment.getNick());
                }
                String tvDate = WeiboUtils.formatDateShort(this.context, comment.getDate());
                dateView.setText(tvDate);
                // readMode 2 hides the avatar and skips the image request entirely; any other
                // value shows the avatar and loads the portrait.
                if (readMode == 2) {
                    avatarView.setVisibility(View.GONE);
                    avatarView.setAvatarVVisibility(false);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setAvatarVVisibility(true);
                    String tempPath = getPortraitPathByCM();
                    // The comment is captured so the asynchronous callback can compare it with the
                    // field. If the row has been rebound to another comment in the meantime, the
                    // late bitmap is dropped rather than shown on the wrong row. A failed load
                    // leaves the current avatar as it is.
                    final JsonComment boundComment = comment;
                    ImageManager.builder(getContext()).setUrl(tempPath).loadBitmap(new BitmapListener() {
                        @Override
                        public void onSuccess(String key, Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled() && boundComment == comment) {
                                avatarView.setAvatarBitmap(bitmap);
                                avatarView.setVisibility(View.VISIBLE);
                                avatarView.setAvatarVUserInfo(boundComment.user);
                            }
                        }

                        @Override
                        public void onFailure() {
                        }

                    });
                }
                updateLikeState();

                /*显示楼层号*/
                if (comment.getIsShowBulletin() == 1 && comment.getFloorNumber() > 0) {
                    floorView.setText(String.format(getResources().getString(R.string.comment_floor_number), comment.getFloorNumber()));
                    floorView.setVisibility(View.VISIBLE);
                } else {
                    floorView.setVisibility(View.GONE);
                }
                Logger.debug("FloorCommentItemView", "cm.like_counts--->" + comment.like_counts);
                updatePictures(comment);
                // Bottom-button mode replaces the avatar and content layout params. The avatar
                // gets a 2 dp top margin, and the content sits below rl_baseInfo with a negative
                // 23 dp margin that pulls it up into that row. The date becomes INVISIBLE, so it
                // keeps its space. The other branch only makes the date visible again.
                if (useBottomButtons) {
                    RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    avatarParams.topMargin = DensityUtils.dp2px(2.0F);
                    avatarView.setLayoutParams(avatarParams);

                    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentParams.topMargin = -DensityUtils.dp2px(23.0F);
                    contentParams.addRule(RelativeLayout.BELOW, R.id.rl_baseInfo);
                    contentContainer.setLayoutParams(contentParams);
                    dateLayout.setVisibility(View.INVISIBLE);
                } else {
                    dateLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets the like/reply row visibility and the like icon from the bound comment; it does nothing
     * before a comment has been bound.
     */
    private void updateLikeState() {
        if (comment != null) {
            if (useBottomButtons) {
                likedLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            } else {
                likedLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                // Both branches use the same count color; only the icon differs between liked and
                // unliked.
                if (comment.liked) {
                    likedIcon.setImageDrawable(themeManager.getDrawable(R.drawable.timeline_icon_like));
                    likedNum.setTextColor(themeManager.getColor(R.color.common_gray_93));
                } else {
                    likedIcon.setImageDrawable(themeManager.getDrawable(R.drawable.timeline_icon_unlike));
                    likedNum.setTextColor(themeManager.getColor(R.color.common_gray_93));
                }

                //note case: 地点微博缺失时，相关评论不显示时间，点赞，评论按钮不要显示
                if (isPlaceComment(comment)) {
                    dateView.setVisibility(View.GONE);
                    likedLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                } else {
                    dateView.setVisibility(View.VISIBLE);
                    likedLayout.setVisibility(View.VISIBLE);
                    // A count of 0 or less hides the number so only the icon shows; a count of 3
                    // shows "3".
                    if (comment.like_counts > 0) {
                        likedNum.setVisibility(View.VISIBLE);
                        likedNum.setText("" + comment.like_counts);
                    } else {
                        likedNum.setVisibility(View.GONE);
                    }
                    commentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Null-tolerant wrapper, so callers such as setNextViewBottomButtons can ask before any
     * comment is bound.
     */
    private static boolean isPlaceComment(JsonComment comment) {
        return comment != null ? comment.isPlaceComment() : false;
    }

    /**
     * Without pictures, an already inflated picture view is hidden and the stub is left alone.
     * Otherwise the stub is looked up and inflated only while pictureView is null, because after
     * inflation the stub is no longer in the view hierarchy.
     */
    private void updatePictures(JsonComment comment) {
        List<PicInfo> picInfos = comment.getPicInfos();
        if (picInfos == null || picInfos.isEmpty()) {
            if (pictureView != null) {
                pictureView.setVisibility(GONE);
            }
            return;
        }
        if (pictureView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_comment_picture);
            View pictureRoot = stub.inflate();
            pictureView = (CommentPictureView) pictureRoot.findViewById(R.id.stub_comment_picture_view);
        }
        CommentPictureConfig screenConfig = CommentPictureConfig.create(CommentPictureConfig.PageType.FloorComment);
        pictureView.setConfig(screenConfig);
        pictureView.setPadding(0, 0, 0, 0);

        boolean isPlaceComment = isPlaceComment(comment);
        // 评论自身没有有效微博时使用当前微博
        if (comment.status == null || TextUtils.isEmpty(comment.status.getId())) {
            comment.status = mblog;
        }
        pictureView.bindPictures(picInfos, comment, isPlaceComment);
        pictureView.setVisibility(VISIBLE);
    }

    /**
     * For every URL card of the bound comment, a web icon is fetched and short-url spans are
     * applied to the spannable in place; a null spannable or a null card list adds nothing.
     */
    private void applyCardSpans(Spannable spannable) {
        if (spannable != null) {
            List<MblogCard> cards = comment.getUrlCards();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    MblogCard card = cards.get(i);
                    Drawable drawable = TextSpanUtils.getWebIcon(getContext());
                    TextSpanUtils.applyShortUrlSpans(getContext(), spannable, card, drawable, null, null, null);
                }
            }
        }
    }

    /**
     * 夜间模式设置
     */
    protected void applyTheme() {
        // The nickname color depends on useBottomButtons at the moment this runs. It is called
        // from the constructor, so a later setData that changes the flag keeps the color first
        // chosen.
        com.sina.weibochaohua.foundation.resource.ThemeManager theme = ThemeManager.getInstance(getContext());
        rootView.setBackgroundDrawable(theme.getDrawable(R.drawable.detail_list_background_second_middle));
        if (useBottomButtons) {
            nicknameView.setNormalTextColor(ThemeManager.getInstance(context).getColor(R.color.common_gray_63));
        } else {
            nicknameView.setNormalTextColor(ThemeManager.getInstance(context).getColor(R.color.common_gray_33));
        }
        contentView.setTextColor(theme.getColor(R.color.common_gray_33));
        dateView.setTextColor(theme.getColor(R.color.common_gray_93));
        floorView.setTextColor(theme.getColor(R.color.common_gray_93));
    }

    @Override
    public void onClick(final View v) {
        // Avatar and nickname taps both open the author's profile; bindData attaches their
        // listeners.
        if (v == avatarView || v == nicknameView) {
            this.openUserProfile();
        } else if ((v == likedLayout) || (v == likedIcon)) {//点赞
            //未登录处理
            if (!LoginUtils.isTypeTwoAccount()) {
                LoginUtils.launchLogin(getContext());
                return;
            }
            // When the post forbids liking, the optional prompt is shown and nothing else changes.
            if (mblog != null && mblog.isLikeForbidden()) {
                if (!TextUtils.isEmpty(mblog.getLikeDisablePrompt())) {
                    ToastUtils.showLong(mblog.getLikeDisablePrompt());
                }
                return;
            }
            // The new count comes from the stored state: liked with 5 likes shows unliked with 4,
            // and unliked with 5 shows liked with 6. Only the views are updated here;
            // comment.liked and comment.like_counts keep their values in this method.
            int likeNum;
            if (comment.liked) {
                likeNum = comment.like_counts - 1;
            } else {
                likeNum = comment.like_counts + 1;
            }
            setLikeBtnUI(!comment.liked, likeNum, true);
            if (likeClickListener != null) {
                likeClickListener.onClick(v);
            }

            // The event carries the comment with its source id set to the post id, so it is posted
            // only when the post is known.
            if (mblog != null) {
                CommentLikeEvent event = new CommentLikeEvent();
                comment.setSrcid(mblog.getId());
                event.setComment(comment);
                SharedBus.getBus().post(event);
            }
        } else if (v == commentLayout) {//评论
            // Reply taps do nothing without a registered listener; the login and forbidden checks
            // run only when a listener exists.
            if (commentClickListener != null) {
                //未登录处理
                if (!LoginUtils.isTypeTwoAccount()) {
                    LoginUtils.launchLogin(getContext());
                    return;
                }
                if (mblog != null && mblog.isCommentForbidden()) {
                    if (!TextUtils.isEmpty(mblog.getCommentDisablePrompt())) {
                        ToastUtils.showLong(mblog.getCommentDisablePrompt());
                    }
                    return;
                }
                commentClickListener.onClick(v);
            }
        }
    }

    /**
     * Needs a bound comment; called before any bindData with data, it throws a
     * NullPointerException.
     */
    public void openUserProfile() {
        Navigator.openUserById(context, comment.getUid());
    }


    /**
     * Fills in profile data only when the comment has no portrait path and its uid equals the
     * logged-in user's id. In that case it copies the portrait, verification, remark, membership
     * and level from the current user info into the comment model.
     */
    private void setCommentUserInfo(final JsonComment comment) {
        String tempPath = getPortraitPathByCM();
        if (TextUtils.isEmpty(tempPath)) {
            JsonUserInfo info = MembershipIconHelper.getInstance().getCurrentUserInfo();
            if (info != null) {
                if (info.getId() != null && info.getId().equals(comment.getUid())) {
                    comment.setPortrait(getUserPortraitPath(info));
                    comment.vip = info.isVerified() ? 1 : 0;
                    comment.vipsubtype = info.getVerifiedType();
                    comment.vipsubtypeExt = info.getVerifiedTypeExt();
                    comment.setRemark(info.getRemark());
                    comment.member_type = info.getMbtype();
                    comment.member_rank = info.getMbrank();
                    comment.level = info.getLevel();
                }
            }
        }
    }

    /**
     * Updates only the like views. A count of 0 or less hides the number, the icon shows the liked
     * or unliked drawable, and with useAnimation the icon runs a MultiStepScaleAnimation built
     * with 1.5, 0.8 and 1.0.
     */
    public void setLikeBtnUI(boolean isLike, int like_counts, boolean useAnimation) {
        if (like_counts > 0) {
            likedNum.setVisibility(View.VISIBLE);
            likedNum.setText("" + like_counts);
        } else {
            likedNum.setVisibility(View.GONE);
        }
        if (isLike) {
            likedIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_icon_like));
            likedNum.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.common_gray_93));
        } else {
            likedIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_icon_unlike));
            likedNum.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.common_gray_93));
        }
        if (useAnimation && likedIcon != null) {
            likedIcon.startAnimation(new MultiStepScaleAnimation(1.5f, 0.8f, 1.0f));
        }
    }

    @Override
    public void setItemBackgroundResource(int resid) {
        backgroundResId = resid;
        if (rootView != null) {
            rootView.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(resid));
        }
    }

    @Override
    public void setHighlighted(boolean highlight) {
        if (dividerView != null) {
            if (highlight) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Reads the currently bound comment, so it gives the intended result only after bindData; a
     * place comment never gets the shortened height.
     */
    public void setNextViewBottomButtons(boolean nextViewBottomButtons) {
        if (isPlaceComment(comment) && nextViewBottomButtons) {
            this.nextViewBottomButtons = false;
        } else {
            this.nextViewBottomButtons = nextViewBottomButtons;
        }
    }

    @Override
    public boolean isHighlighted() {
        return (dividerView != null && dividerView.getVisibility() == VISIBLE);
    }

    public void setNickname(String name) {
        nicknameView.setText(name);
    }

    /**
     * 获取设置好的头像路径
     */
    private String getPortraitPathByCM() {
        String tempPath = "";
        if (comment != null) {
            tempPath = comment.getPortrait();
        }
        if (WeiboUtils.isXhdpi(context)) {
            if (comment != null) {
                tempPath = comment.getAvatarLarge();
            }
        } else {
            if (comment != null) {
                tempPath = comment.getPortrait();
            }
        }
        if (TextUtils.isEmpty(tempPath)) {
            if (comment != null) {
                tempPath = comment.getPortrait();
            } else {
                tempPath = "";
            }
        }
        return tempPath;
    }

    /**
     * Makes the same density choice for a user profile, but with no fallback: on xhdpi an empty
     * large-avatar URL is returned as is.
     */
    private String getUserPortraitPath(JsonUserInfo userinfo) {
        String tempPath = "";
        if (userinfo != null) {
            tempPath = userinfo.getProfileImageUrl();
        }
        if (WeiboUtils.isXhdpi(context)) {
            if (userinfo != null) {
                tempPath = userinfo.getAvatarLarge();
            }
        } else {
            if (userinfo != null) {
                tempPath = userinfo.getProfileImageUrl();
            }
        }
        return tempPath;
    }

    @Override
    public void setBackgroundDrawable2(Drawable drawable) {
        if (drawable != null) {
            ThemeManager theme = ThemeManager.getDefaultInstance();
            if (backgroundResId <= 0) {
                throw new IllegalArgumentException("set background drawable resource first");
            }
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{drawable,
                    theme.getDrawable(backgroundResId)});
            rootView.setBackgroundDrawable(td);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    td.startTransition(600);
                }
            }, 1000);
        }
    }

    /**
     * The label shows only when content is non-empty and the bound comment is liked by the post
     * author with a positive bulletin flag; otherwise it is cleared and hidden.
     */
    public void setHostLikeText(String content) {
        if (comment != null && !TextUtils.isEmpty(content) && comment.isLikedByMblogAuthor() && comment.getIsShowBulletin() > 0) {
            // Long names are cut to their first 9 characters plus "...", so "abcdefghij" (length
            // and display length 10) becomes "abcdefghi...". Both checks must pass, so five
            // characters above 0xFF (display length 10, length 5) stay whole.
            if (getDisplayLength(content) > 9 && content.length() > 9) {
                content = content.substring(0, 9) + "...";
            }
            content = String.format(getResources().getString(R.string.comment_floor_host_liked), content);
            hostLikeView.setSingleLine(true);
            hostLikeView.setText(content);
            hostLikeView.setVisibility(VISIBLE);
        } else {
            hostLikeView.setText("");
            hostLikeView.setVisibility(GONE);
        }
    }

    /**
     * Counts each character above 0xFF as two and all others as one, so "ab" plus one such
     * character gives 4. Text made only of spaces and newlines gives 0, as does empty text.
     */
    private int getDisplayLength(String str) {
        int retVal = 0;
        if (!TextUtils.isEmpty(str)) {
            boolean isSpace = true;
            int len = str.length();
            for (int i = 0; i < len; i++) {
                char c = (char) str.codePointAt(i);
                if (isSpace && c != ' ' && c != '\n') {
                    isSpace = false;
                }
                retVal += c > 0xFF ? 2 : 1;
            }
            if (isSpace) {
                retVal = 0;
            }
        }
        return retVal;
    }

    @Override
    public JsonComment getData() {
        return comment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (pictureView != null) {
            pictureView.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pictureView != null) {
            pictureView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (useBottomButtons && getParent() != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    // When the listener reports the comment as not loaded, the down event stays
                    // unhandled, so the parent keeps control and the gesture is not tracked
                    // further.
                    if (statusListener != null && comment != null) {
                        boolean shouldItemTouch = statusListener.isCommentLoaded(comment.getId());
                        if (!shouldItemTouch) {
                            break;
                        }
                    }
                    // Claiming the gesture keeps the parent list from intercepting while the
                    // finger may still be tapping.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The parent may intercept again once the gesture ends. The listener is told
                    // whether the gesture was a tap, meaning no move past the slop, with 0 as the
                    // last argument.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (statusListener != null && comment != null) {
                        statusListener.notifyCommentChanged(comment.getId(), !moved, 0);
                    }
                    if (!moved) {
                        handled = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Leaving the slop on either axis marks a drag and hands the gesture back to
                    // the parent so it can scroll; with a 24 px slop, a 30 px horizontal move is a
                    // drag.
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        moved = true;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        handled = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void setBackgroundState(boolean highLight) {
        int backgroundResourceId;
        if (highLight) {
            backgroundResourceId = R.drawable.statusdetail_comment_background_middle_highlighted;
        } else {
            backgroundResourceId = R.drawable.statusdetail_comment_background_second_middle;
        }
        Drawable drawable = themeManager.getDrawable(backgroundResourceId);
        rootView.setBackground(drawable);
    }

}
