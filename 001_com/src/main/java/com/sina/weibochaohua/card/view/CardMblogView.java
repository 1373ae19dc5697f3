/*
 * Shows a single post card by wrapping the card's Status in new feed item data and handing it to
 * an MBlogListItemView, which does the actual layout. It also passes that item's video view on to
 * video playback code through VideoViewProvider.
 */
package com.sina.weibochaohua.card.view;

import android.view.View;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardMblog;
import com.sina.weibochaohua.feed.model.FeedItemViewData;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;

public class CardMblogView extends BaseCardView implements VideoViewProvider {
    private CardMblog cardMblog;
    private MBlogListItemView listItemView;

    public CardMblogView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0, 0, 0, 0);
    }

    /**
     * Clicks on the card are routed to onCardClick; the item view is kept so onBind and
     * getVideoView can reach it.
     */
    @Override
    protected View createContentView() {
        listItemView = new MBlogListItemView(getContext());
        setCardOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
        return listItemView;
    }

    /**
     * Builds new view data on every bind with header, content, media and toolbar all shown at
     * position 0; a bind with no card info leaves the previous post on screen.
     */
    @Override
    protected void onBind() {
        cardMblog = (CardMblog) getPageCardInfo();
        if (cardMblog != null) {
            Status status = cardMblog.status;
            FeedItemViewData viewData = new FeedItemViewData();
            viewData.setStatus(status);
            viewData.setFeedType(0);
            viewData.setPosition(0);
            viewData.setShowToolbar(true);
            viewData.setShowHeader(true);
            viewData.setShowContent(true);
            viewData.setShowMedia(true);
            listItemView.bindFeedItem(viewData);
        }
    }

    /**
     * Null until the content view has been created.
     */
    @Override
    public View getVideoView() {
        return listItemView != null ? listItemView.getVideoView() : null;
    }
}
