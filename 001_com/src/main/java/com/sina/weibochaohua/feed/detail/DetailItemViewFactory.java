/*
 * Builds or rebinds the row views of a detail screen's comment, forward and like lists.
 * createItemView switches on ItemData.type. For most types it reuses recycledView when that view
 * is an instance of the class the type needs and rebinds it, and otherwise it constructs a new
 * view from the item's fields before doing type-specific setup. Comment, forward, like,
 * floor-comment and button rows then get a background from applyHotBackground or
 * applyItemBackground, which only touch views implementing BackgroundHolder. The casts of
 * itemData.data expect each type to be paired with its model (JsonComment, ForwardListItem,
 * JsonUserInfo or CommentItem), and a mismatch throws ClassCastException.
 */
package com.sina.weibochaohua.feed.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.view.CommentButtonsView;
import com.sina.weibochaohua.feed.detail.comment.view.CommentItemView;
import com.sina.weibochaohua.feed.detail.comment.view.DetailWeiboSubCommentItemView;
import com.sina.weibochaohua.feed.detail.comment.view.FloorChildCommentMoreItemView;
import com.sina.weibochaohua.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.weibochaohua.feed.detail.comment.view.FloorCommentItemView;
import com.sina.weibochaohua.feed.detail.comment.view.SubCommentItemView;
import com.sina.weibochaohua.feed.detail.forward.ForwardItemView;
import com.sina.weibochaohua.feed.detail.like.LikedItemView;
import com.sina.weibochaohua.feed.detail.model.CommentDividerData;
import com.sina.weibochaohua.feed.detail.model.CommentTrendData;
import com.sina.weibochaohua.feed.detail.model.RootCommentObject;
import com.sina.weibochaohua.feed.detail.view.FeedUnreadFlagSubView;
import com.sina.weibochaohua.feed.detail.view.FeedUnreadFlagView;
import com.sina.weibochaohua.feed.view.EmptyContentView;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.debug.DebugHelper;
import com.sina.weibochaohua.sdk.models.ForwardListItem;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

public class DetailItemViewFactory {

    /**
     * A mutable bundle the caller fills in for one row before calling createItemView. In it, type
     * picks the branch, data is the model to show, recycledView is the candidate for reuse, and
     * the flags drive divider, highlight, end-of-list and hot-comment styling.
     */
    public static class ItemData {
        public View recycledView;
        public int type;
        public Object data;
        public Status status;
        public String extra;
        public int viewType;
        public boolean showDivider;
        public int position;
        public int style;
        public boolean isLast;
        public boolean isHotComment;
        public boolean isSelected;
        public boolean isHighlighted;
    }

    /**
     * The returned view is the reused or newly built one, or null for types 12 and 14, or an empty
     * View for any unlisted type. itemData is checked with DebugHelper.requireNotNull before
     * anything is read from it.
     */
    public static View createItemView(Context context, ItemData itemData) {
        DebugHelper.requireNotNull(itemData);
        View view = null;
        switch (itemData.type) {
            // A SubCommentItemView is refused here even if it passes the CommentItemView test, so
            // a child-row view is never rebound as a top-level comment.
            case 1:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof CommentItemView
                        && !(itemData.recycledView instanceof SubCommentItemView)
                        ) {
                    view = itemData.recycledView;
                    CommentItemView commentItemView = (CommentItemView) view;
                    // The rebind path passes only the comment, position and divider flag. Status,
                    // style and isHighlighted reach the view only through the constructor, so a
                    // reused view keeps the values it was built with.
                    commentItemView.bind((JsonComment) itemData.data, itemData.position, itemData.showDivider);
                } else {
                    view = new CommentItemView(context, (JsonComment) itemData.data, itemData.status, itemData.position, itemData.showDivider, itemData.style, itemData.isHighlighted);
                }
                // A hot row gets the hot background. Every other row gets the regular item
                // background, which also depends on isLast and the account type.
                if (itemData.isHotComment) {
                    applyHotBackground(itemData, view);
                } else {
                    applyItemBackground(itemData, view);
                }
                break;
            case 2:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof ForwardItemView
                        ) {
                    view = itemData.recycledView;
                    ForwardItemView forwardItemView = (ForwardItemView) view;
                    // bindData receives the untyped data, while the constructor path casts it to
                    // ForwardListItem. Status, style and extra are applied only when a new view is
                    // built.
                    forwardItemView.bindData(itemData.data, itemData.position, itemData.showDivider);
                } else {
                    view = new ForwardItemView(context, (ForwardListItem) itemData.data, itemData.position, itemData.showDivider, itemData.style, itemData.status, itemData.extra);
                }
                if (itemData.isHotComment) {
                    applyHotBackground(itemData, view);
                } else {
                    applyItemBackground(itemData, view);
                }
                break;
            case 3:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof LikedItemView
                        ) {
                    view = itemData.recycledView;
                    LikedItemView likedItemView = (LikedItemView) view;
                    likedItemView.bind((JsonUserInfo) itemData.data, itemData.position, itemData.showDivider);
                } else {
                    view = new LikedItemView(context, (JsonUserInfo) itemData.data, itemData.position, itemData.showDivider);
                }
                // Liked-user rows always take the regular background, whatever isHotComment says.
                applyItemBackground(itemData, view);
                break;
            case 4:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof EmptyContentView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new EmptyContentView(context);
                }
                // The empty view is reset on every call to the default height, a white background
                // and GONE. That reset matters because a recycled view may still be VISIBLE and
                // sized from an earlier type-9 row. It becomes visible again only below, when data
                // is a CommentItem whose type is 9.
                EmptyContentView emptyContentView = (EmptyContentView) view;
                emptyContentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.detail_empty_height)));
                emptyContentView.setBackgroundColor(Color.WHITE);
                emptyContentView.setVisibility(View.GONE);
                if (itemData.data instanceof CommentItem) {
                    CommentItem emptyViewData = (CommentItem) itemData.data;
                    if (emptyViewData.getType() == 9) {
                        emptyContentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.comment_append_blogs_empty_height)));
                        emptyContentView.setVisibility(View.VISIBLE);

                        if (emptyViewData.getExtData() instanceof CommentDividerData) {
                            CommentDividerData dividerData = (CommentDividerData) emptyViewData.getExtData();
                            // The text is replaced only for occupied type 11, and in any other
                            // case the view keeps the text it already had.
                            if (dividerData.getOccupiedType() == 11) {
                                emptyContentView.setText(dividerData.getActionName());
                            }
                        }


                    }
                }

                break;
            case 5:
                // Type 5 expects a CommentItem, and the floor view shows the JsonComment inside
                // it. Reuse again refuses a SubCommentItemView.
                CommentItem floorData = (CommentItem) itemData.data;
                JsonComment commentData = floorData.getComment();
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof FloorCommentItemView
                        && !(itemData.recycledView instanceof SubCommentItemView)
                        ) {
                    view = itemData.recycledView;
                    FloorCommentItemView floorCommentItemView = (FloorCommentItemView) view;
                    floorCommentItemView.setData(commentData, itemData.position, itemData.showDivider, floorData.isUseBottomButtons());
                } else {
                    view = new FloorCommentItemView(context, commentData, itemData.status, itemData.position, itemData.showDivider, itemData.style, itemData.isHighlighted, floorData.isUseBottomButtons());
                }
                FloorCommentItemView floorCommentItemView = (FloorCommentItemView) view;
                // When there is no status, the host text is set to an empty string rather than
                // skipped, so a recycled row never keeps a previous status's screen name.
                if (itemData.status != null) {
                    floorCommentItemView.setHostLikeText(itemData.status.getUserScreenName());
                } else {
                    floorCommentItemView.setHostLikeText("");
                }

                if (itemData.isHotComment) {
                    applyHotBackground(itemData, view);
                } else {
                    applyItemBackground(itemData, view);
                }

                // This runs after the background helper, which also calls setHighlighted on a
                // BackgroundHolder view, so for this row the value from isDividerVisible is the
                // one left in place.
                floorCommentItemView.setHighlighted(floorData.isDividerVisible());
                // The next-view bottom-button flag is true only when the item uses bottom buttons
                // and also shows a divider. For example, bottom buttons with no divider give
                // false.
                if (floorData.isUseBottomButtons() && floorData.isShowDivider()) {
                    floorCommentItemView.setNextViewBottomButtons(true);
                } else {
                    floorCommentItemView.setNextViewBottomButtons(false);
                }
                break;

            case 6:
                CommentItem childData = (CommentItem) itemData.data;
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof SubCommentItemView
                        ) {
                    view = itemData.recycledView;
                    SubCommentItemView subCommentItemView = (SubCommentItemView) view;
                    subCommentItemView.bindData(childData.getComment(), itemData.position, itemData.showDivider);
                } else {
                    view = new SubCommentItemView(context, childData.getComment(), itemData.status, itemData.position, itemData.showDivider, itemData.style, itemData.isHighlighted);
                }
                // isLast drives all the end-of-group styling for a child comment: the end selector
                // and a 22dp divider top for the last child, or the regular selector and 12dp for
                // the others, plus setHighlighted and setEnd.
                if (itemData.isLast) {
                    ((SubCommentItemView) view).setBackgroundResource(R.drawable.child_floor_comment_bg_end_selector);
                    ((SubCommentItemView) view).setDividerTop(DensityUtils.dip(22.0F));
                } else {
                    ((SubCommentItemView) view).setBackgroundResource(R.drawable.child_floor_comment_bg_selector);
                    ((SubCommentItemView) view).setDividerTop(DensityUtils.dip(12.0F));
                }
                ((SubCommentItemView) view).setHighlighted(itemData.isLast);
                ((SubCommentItemView) view).setEnd(itemData.isLast);
                break;
            case 7:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof FloorChildCommentMoreItemView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new FloorChildCommentMoreItemView(context);
                }
                Object moreCommentObj = itemData.data;

                // The bind is skipped when data is missing or not a CommentItem, which leaves a
                // recycled view showing its earlier content.
                if (moreCommentObj != null && moreCommentObj instanceof CommentItem) {
                    CommentItem moreCommentItem = (CommentItem) moreCommentObj;
                    FloorChildCommentMoreItemView moreItemView = (FloorChildCommentMoreItemView) view;
                    moreItemView.bind(moreCommentItem);
                }

                break;
            case 8:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof FloorCommentHeaderView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new FloorCommentHeaderView(context);
                }
                // Type 8 needs a CommentItem whose ext data is a RootCommentObject. Other ext data
                // throws ClassCastException, and null ext data fails on the getFilterGroupInfo
                // call.
                CommentItem headData = (CommentItem) itemData.data;
                RootCommentObject rootObject = (RootCommentObject) headData.getExtData();
                ((FloorCommentHeaderView) view).bindFilters(headData.getText(), rootObject.getFilterGroupInfo(), rootObject.getFilterGroup());
                break;
            case 9:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof FeedUnreadFlagView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new FeedUnreadFlagView(context);
                }
                FeedUnreadFlagView unreadFlagView = (FeedUnreadFlagView) view;
                // The theme is applied first, and the white background set afterwards then
                // overrides any background the theme call had set.
                unreadFlagView.applyTheme();

                unreadFlagView.setLoadUnreadBackground(new ColorDrawable(ThemeManager.getDefaultInstance().getColor(R.color.white)));
                unreadFlagView.setBackgroundColor(ThemeManager.getDefaultInstance().getColor(R.color.white));

                CommentItem insertData = (CommentItem) itemData.data;
                unreadFlagView.setMoreText(insertData.getText());
                unreadFlagView.setupReadMore();
                unreadFlagView.setClickableEnabled(false);
                // A mode is set only for divider occupied type 10 (mode 5) or TopHotStructs type 1
                // (mode 6). Any other ext data leaves the mode as it was, including on a recycled
                // view.
                if (insertData.getExtData() instanceof CommentDividerData) {
                    CommentDividerData dividerData = (CommentDividerData) insertData.getExtData();
                    if (dividerData.getOccupiedType() == 10) {
                        unreadFlagView.setMode(5);
                    }
                } else if (insertData.getExtData() instanceof RootCommentObject.TopHotStructs) {
                    RootCommentObject.TopHotStructs topHotStructs = (RootCommentObject.TopHotStructs) insertData.getExtData();
                    if (topHotStructs.getType() == 1) {

                        unreadFlagView.setMode(6);
                    }
                }

                break;
            case 10:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof FeedUnreadFlagSubView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new FeedUnreadFlagSubView(context);
                }
                FeedUnreadFlagSubView unreadFlagSubView = (FeedUnreadFlagSubView) view;
                unreadFlagSubView.applyTheme();
                unreadFlagSubView.setupReadMore();
                // No model is bound for type 10, and the view only gets its theme, read-more setup
                // and disabled clicking.
                unreadFlagSubView.setClickableEnabled(false);
                break;
            case 11:
                CommentItem detailWeiboSubCommentData = (CommentItem) itemData.data;

                // The recycle check accepts only a DetailWeiboSubCommentItemView, matching the
                // cast in the bind below.
                if (itemData.recycledView != null && itemData.recycledView instanceof DetailWeiboSubCommentItemView) {
                    view = itemData.recycledView;
                } else {
                    view = new DetailWeiboSubCommentItemView(context);
                }
                // Casting null to CommentItem succeeds, so null data gives an unbound view here
                // instead of an exception.
                if (detailWeiboSubCommentData != null) {
                    ((DetailWeiboSubCommentItemView) view).bind(detailWeiboSubCommentData, itemData.showDivider, itemData.isLast);
                }
                break;
            case 13:
                if (itemData.recycledView != null
                        && itemData.recycledView instanceof CommentButtonsView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new CommentButtonsView(context);
                }
                ((CommentButtonsView) view).bindData(itemData);
                CommentItem floorCommentViewData = (CommentItem) itemData.data;
                // The divider rule is the same as the type-5 next-view flag, so it shows only when
                // bottom buttons are used and a divider is wanted.
                if (floorCommentViewData.isUseBottomButtons() && floorCommentViewData.isShowDivider()) {
                    ((CommentButtonsView) view).setShowDivider(true);
                } else {
                    ((CommentButtonsView) view).setShowDivider(false);
                }
                applyItemBackground(itemData, view);
                break;
            case 15:

                if (itemData.recycledView != null
                        && itemData.recycledView instanceof MBlogListItemView
                        ) {
                    view = itemData.recycledView;
                } else {
                    view = new MBlogListItemView(context);
                }
                // The layout params are reset to full width and wrap-content on every call,
                // whether the view is recycled or new. The feed is bound only when the item
                // carries a trend.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                CommentItem floorCommentViewData2 = (CommentItem) itemData.data;
                CommentTrendData commentTrend = floorCommentViewData2.getTrend();
                if (commentTrend != null) {
                    ((MBlogListItemView) view).bindFeedItem(commentTrend.getFeedModel());
                }

                break;
            case 12:
            case 14:
                // no view is built for these types
                break;
            default:
                // A fresh plain View is created on each call for an unknown type, and recycledView
                // is never reused here.
                view = new View(context);
        }
        return view;
    }

    /**
     * This does nothing unless the view implements BackgroundHolder. When
     * LoginUtils.isTypeTwoAccount is false and the row is a comment or forward row, it gets the
     * middle background, its like layout is hidden (comment rows only) and clicking is disabled.
     * Every other BackgroundHolder row gets the second-middle background.
     */
    private static void applyItemBackground(ItemData itemData, View view) {
        DebugHelper.requireNotNull(itemData);
        DebugHelper.requireNotNull(view);
        if (view instanceof BackgroundHolder) {
            BackgroundHolder item = (BackgroundHolder) view;
            // logged-out users get a plain, non-clickable comment/forward item
            if (!LoginUtils.isTypeTwoAccount() && (view instanceof CommentItemView || view instanceof ForwardItemView)) {
                item.setItemBackgroundResource(R.drawable.statusdetail_comment_background_middle);
                if (view instanceof CommentItemView) {
                    ((CommentItemView) view).likeLayout.setVisibility(View.GONE);
                }
                view.setClickable(false);
            } else {
                if (itemData.isLast)
                    item.setItemBackgroundResource(R.drawable.detail_list_background_second_middle);
                else
                    item.setItemBackgroundResource(R.drawable.detail_list_background_second_middle);
            }
            // In both paths the highlight is the inverse of isLast, so the last row is set false
            // and every earlier row true.
            item.setHighlighted(!itemData.isLast);
        }
    }

    /**
     * The background is set twice when isTypeTwoAccount is false, and the later
     * hotcomment_background call is the one that stays. Callers in this class invoke this only
     * with isHotComment true, so setHighlighted always receives false from them.
     */
    private static void applyHotBackground(ItemData itemData, View view) {
        DebugHelper.requireNotNull(itemData);
        DebugHelper.requireNotNull(view);
        if (view instanceof BackgroundHolder) {
            BackgroundHolder item = (BackgroundHolder) view;
            if (itemData.isHotComment) {
                item.setItemBackgroundResource(R.drawable.detail_list_background_hotcomment2);
                if (!LoginUtils.isTypeTwoAccount()) {
                    item.setItemBackgroundResource(R.drawable.hotcomment_background);
                }
            }
            item.setHighlighted(!itemData.isHotComment);
        }
    }
}
