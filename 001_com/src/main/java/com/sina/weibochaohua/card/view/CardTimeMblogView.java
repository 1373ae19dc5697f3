/*
 * Shows a timeline card that wraps a feed item view for one status. onBind builds fresh
 * FeedItemViewData from the card's status, with fixed display flags, zero outer margins and a
 * small inner padding, sets the picture widths, then binds the item. The wrapped item's video view
 * is exposed through VideoViewProvider, and card clicks go to onCardClick.
 */
package com.sina.weibochaohua.card.view;

import android.view.View;
import android.view.ViewStub;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.CardTimeLineMblog;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.model.FeedItemViewData;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;

public class CardTimeMblogView extends CardBaseTimeLView implements VideoViewProvider {

    private MBlogListItemView mblogItemView;
    private CardTimeLineMblog  mblogCard;
    /**
     * Inner padding on each side of the sub area, so twice this value comes off the sub picture
     * width.
     */
    private static final int CARD_PADDING = DensityUtils.toPixels(7);

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0, ViewMarginUtils.getCommonMarginLR(),0,0);
    }

    public CardTimeMblogView(PageContext wcfContext) {
        super(wcfContext);
    }
    @Override
    protected void initExtraViews() {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.timeline_viewstub);
        viewStub.setLayoutResource(R.layout.card_tl_viewstub_layout);
        // The stub's layout root must be a MBlogListItemView, or this cast fails.
        mblogItemView = (MBlogListItemView) viewStub.inflate();
    }

    @Override
    protected void onBind() {
        super.onBind();
        mblogCard = (CardTimeLineMblog) getPageCardInfo();
        // A null model skips binding, and the item view keeps its previous content.
        if (mblogCard != null) {
            Status status = mblogCard.status;
            FeedItemViewData viewData = new FeedItemViewData();
            viewData.setStatus(status);
            viewData.setDistanceType(0);
            viewData.setMarkType(0);
            viewData.setCanBeDeleted(true);
            viewData.setMarkName(true);
            viewData.setShowDistance(true);
            viewData.setFromHomeFeed(true);
            viewData.setMarginLR(new int[]{0,0});
            viewData.setSubMarginLR(new int[]{CARD_PADDING,CARD_PADDING});
            viewData.setHighlightTime(true);
            viewData.setBackgroundDrawable(com.sina.weibochaohua.foundation.R.drawable.cardlist_blog_bg);

            // INVISIBLE hides the buttons but keeps their space, unlike GONE.
            if (mblogCard.needHideBtns()) {
                viewData.setButtonsVisibility(View.INVISIBLE);
            }else{
                viewData.setButtonsVisibility(View.VISIBLE);
            }

            // Screen width in dp is turned into pixels. Example: a 1080 px screen,
            // getContentMaxWidth 200 and CARD_PADDING 21 give 880 for pictures and 838 for sub
            // pictures; both are set before bindFeedItem runs.
            int screenWidth = DensityUtils.dpToPx(WeiboUtils.getScreenWidthDp(this));
            mblogItemView.setPicViewWidth(screenWidth - getContentMaxWidth());
            mblogItemView.setSubPicViewWidth(screenWidth - (getContentMaxWidth() + CARD_PADDING * 2));
            mblogItemView.bindFeedItem(viewData);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        setCardOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
    }


    @Override
    public View getVideoView() {
        // Null until initExtraViews has inflated the item view.
        return mblogItemView != null ? mblogItemView.getVideoView() : null;
    }

}
