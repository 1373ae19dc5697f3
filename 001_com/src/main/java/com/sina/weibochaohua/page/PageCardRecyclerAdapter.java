/*
 * A RecyclerView adapter that shows a list of PageCardInfo entries, flattened into rows by each
 * entry's getAdapterCount() and getAdapterItem. Outside list mode position 0 is a spacer row and
 * card positions shift by one. onCreateViewHolder builds either a spacer or a card view chosen by
 * view type, and CardViewHolder.bind looks up the card, applies the adapter's settings and binds
 * it. When a hot card reports an update, a Handler rebinds the reporting view, animates it and
 * replaces the card in the data by item id. setCards replaces the data and refreshes the cached
 * row count.
 */
package com.sina.weibochaohua.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.CardFactory;
import com.sina.weibochaohua.card.CardViewSupport;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.model.CardGroup;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.model.PageHotCardInfo;
import com.sina.weibochaohua.sdk.model.UpdateResultInfo;
import com.sina.weibochaohua.sdk.utils.CardAnimator;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PageCardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 适配器id.
     */
    private final int adapterId;
    /**
     * Wraps the same id as adapterId in a private holder object.
     */
    private final AdapterId idHolder;

    private BaseCardView.AsynCardListener cardListener;
    private PageContext context;
    /**
     * The last view that posted an update. It is written right before sendMessage and read when
     * the handler runs, so a later post replaces it for any message still waiting.
     */
    private BaseCardView cardView;
    private CardViewSupport.LocalType localType = CardViewSupport.LocalType.LIST;

    /**
     * Static, so ids grow across all instances, starting at 1.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);
    // 异步更新卡片
    private Handler handler;
    /**
     * Codes the handler tells apart; other values are ignored.
     */
    private final int MSG_UPDATE_CARD = 99;
    private final int MSG_REMOVE_CARD = 999;


    /**
     * clearLoadingTasks is a static call made on each construction, so it does not target this
     * adapter's views alone.
     */
    public PageCardRecyclerAdapter(PageContext context) {
        this.context = context;
        adapterId = idCounter.incrementAndGet();
        idHolder = new AdapterId(adapterId);
        BaseCardView.clearLoadingTasks();
        initHandler();
    }

    private int dataVersion;
    private int paddingHeight;
    /**
     * Starts as an empty list, unlike the ListView adapter, though every reader still checks for
     * null.
     */
    private List<PageCardInfo> cards = new ArrayList<>();
    /**
     * Cached row total, rebuilt by setCards and removeCard; getItemCount returns it without
     * walking the list.
     */
    private int count;
    private boolean showPortrait;

    /**
     * Set from the first row's card type (31) in setCards; when true it forces list mode and
     * removes the spacer.
     */
    private boolean hasHeaderCard;
    private boolean topGapHidden;
    private boolean adhesive;

    public void setCardListener(BaseCardView.AsynCardListener l) {
        this.cardListener = l;
    }

    private String sourceType;

    /**
     * Any one of these turns on list mode, in which there is no spacer row at position 0.
     */
    public boolean isListMode() {
        return localType == CardViewSupport.LocalType.LIST || hasHeaderCard || topGapHidden || adhesive;
    }

    public PageContext getContext() {
        return context;
    }

    /**
     * Same value as getItemCount, for callers outside RecyclerView.
     */
    public int getVisibleCount() {
        return isListMode() ? count : count + 1;
    }

    @Override
    public int getItemCount() {
        // Example: count 3 outside list mode gives 4 items, the first the spacer.
        return isListMode() ? count : count + 1;
    }

    /**
     * Only card rows count; the spacer alone still means empty.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Example: entries with adapter counts 1, 2 and 4 give 7.
     */
    public int computeCount() {
        int count = 0;
        if (cards != null) {
            for (PageCardInfo pageCardInfo : cards) {
                count += pageCardInfo.getAdapterCount();
            }
        }
        return count;
    }

    /**
     * Outside list mode, position 0 is the spacer and returns null; later positions are shifted
     * down by one.
     */
    public PageCardInfo getCardAt(int position) {
        if (!isListMode()) {
            if (position == 0) {
                return null;
            }
            position--;
        }

        return getCardAtAdapterPosition(position);
    }

    /**
     * Example: with counts 1, 2 and 4, position 5 goes 5, then 4 after the first entry, then 2
     * after the second, and returns getAdapterItem(2) of the third. Past the total it returns
     * null.
     */
    private PageCardInfo getCardAtAdapterPosition(int position) {
        PageCardInfo pageCardInfo = null;
        if (cards != null) {
            for (PageCardInfo cardInfo : cards) {
                int count = cardInfo.getAdapterCount();
                if (position < count) {
                    return cardInfo.getAdapterItem(position);
                }
                position -= count;
            }
        }
        return pageCardInfo;
    }

    /**
     * RecyclerView.Adapter has no such method, so this is only for callers that ask for it; the
     * extra type is the spacer's.
     */
    public int getViewTypeCount() {
        return PageCardInfo.getAllAdapterCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isListMode()) {
            if (position == 0) {
                // The spacer's type equals getAllAdapterCount(), which onCreateViewHolder checks
                // for.
                return PageCardInfo.getAllAdapterCount();
            }
            position--;
        }

        PageCardInfo cardInfo = getCardAtAdapterPosition(position);
        // -1 when no card is at this position.
        return cardInfo != null ? cardInfo.getAdapterType() : -1;
    }

    private boolean pendingFlag = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 非列表模式下顶部的间隔view
        if (viewType == PageCardInfo.getAllAdapterCount()) {
            View space = new View(context.getActivity());
            int height = paddingHeight > 0 ? paddingHeight
                    : context.getSysApplication().getResources()
                    .getDimensionPixelSize(R.dimen.cardlist_padding_y);
            space.setMinimumHeight(height);

            return new SpacerViewHolder(space, viewGroup);
        } else {
            // Any other type goes to CardFactory by view type, so the card view is created before
            // any card data is known.
            CardViewHolder holder = new CardViewHolder(CardFactory.getInstance()
                    .createCardView(context, viewType));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Spacer holders need no binding.
        if (viewHolder instanceof CardViewHolder) {
            CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.bind(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever rows move.
        return position;
    }

    private void initHandler() {
        /**
         * 异步更新卡片
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int handle_what = msg.what;
                if (handle_what == MSG_UPDATE_CARD) {
                    PageCardInfo updateinfo = (PageCardInfo) msg.obj;
                    // The reporting view is forced into LIST local type before being rebound with
                    // the new card.
                    PageCardRecyclerAdapter.this.cardView.setLocalType(CardViewSupport.LocalType.LIST);
                    PageCardRecyclerAdapter.this.cardView.bindCardInfo(updateinfo);
                    int width = PageCardRecyclerAdapter.this.cardView.getWidth();

                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String mitemid = bundle.getString("itemid");
                        // The view is animated from its current width, then the data is swapped
                        // and the list notified.
                        CardAnimator.animateCard(PageCardRecyclerAdapter.this.cardView, width, 0, 300, null, false);
                        replaceCard(updateinfo, mitemid);
                    }

                } else if (handle_what == MSG_REMOVE_CARD) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String mitemid = bundle.getString("itemid");
                        removeCard(mitemid);
                    }
                }
            }
        };
    }

    /**
     * Replaces cards by item id. A match in a group's sub-list is replaced in place and the scan
     * continues; a top-level match stops the scan and replaces that entry. itemid must be
     * non-null.
     */
    private void replaceCard(PageCardInfo info, String itemid) {
        if (cards != null) {

            int mPoi = -1;

            for (int i = 0; i < cards.size(); i++) {
                PageCardInfo minfo = cards.get(i);
                // 卡片组
                if (minfo.getCardType() == 1000) {
                    int mGrpPoi = -1;
                    CardGroup group = (CardGroup) minfo;
                    List<PageCardInfo> infolist = group.getCardsList();
                    if (infolist != null) {
                        for (int j = 0; j < infolist.size(); j++) {
                            PageCardInfo subinfo = infolist.get(j);
                            if (subinfo != null && !TextUtils.isEmpty(subinfo.getItemid()))
                                if (subinfo.getItemid().equals(itemid)) {
                                    mGrpPoi = j;
                                    break;
                                }
                        }
                    }
                    if (mGrpPoi != -1) {
                        infolist.set(mGrpPoi, info);
                    }
                } else {
                    String olditemid = cards.get(i).getItemid();
                    if (itemid.equals(olditemid)) {
                        mPoi = i;
                        break;
                    }
                }
            }
            if (mPoi != -1) {
                cards.set(mPoi, info);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A group or top-level card whose id matches is removed and ends the scan. A matching sub-card
     * ends only the inner loop, so scanning goes on with the next card.
     */
    private void removeCard(String itemid) {
        if (cards != null) {

            Iterator<PageCardInfo> listIteraotr = cards.iterator();
            while (listIteraotr.hasNext()) {
                PageCardInfo minfo = listIteraotr.next();
                if (minfo != null) {
                    // 卡片组
                    if (minfo.getCardType() == 1000) {
                        CardGroup group = (CardGroup) minfo;
                        if (minfo.getItemid().equals(itemid)) {
                            listIteraotr.remove();
                            break;
                        }
                        List<PageCardInfo> infolist = group.getCardsList();
                        if (infolist != null) {

                            Iterator<PageCardInfo> subiter = infolist.iterator();
                            while (subiter.hasNext()) {
                                PageCardInfo subinfo = subiter.next();
                                if (subinfo != null && !TextUtils.isEmpty(subinfo.getItemid())) {
                                    if (subinfo.getItemid().equals(itemid)) {
                                        subiter.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(minfo.getItemid())) {
                            if (minfo.getItemid().equals(itemid)) {
                                listIteraotr.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Row positions change after a removal, so count is rebuilt before notifying.
        count = computeCount();
        notifyDataSetChanged();
    }

    /**
     * Expects itemView to be a BaseCardView and reapplies local type, adhesive flag, async
     * listener and source type on every bind, so a reused view reflects the current adapter
     * settings.
     */
    public BaseCardView obtainCardView(View convertView) {
        BaseCardView cardView = null;
        if (convertView instanceof BaseCardView) {
            cardView = (BaseCardView) convertView;
        }
        cardView.setLocalType(localType);
        cardView.setAdhesive(adhesive);
        cardView.setAsynCardListener(cardListener);
        cardView.setSourceType(sourceType);
        return cardView;
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's list; null input
     * leaves it empty.
     */
    public void setCards(List<PageCardInfo> cards, boolean showPortrait) {

        if (this.cards == null) {
            this.cards = new ArrayList<PageCardInfo>();
        } else {
            this.cards.clear();
        }

        if (cards != null) {
            this.cards.addAll(cards);
        }

        this.count = computeCount();
        // With zero rows, hasHeaderCard is not touched and keeps its earlier value.
        if (this.count != 0) {
            PageCardInfo cardInfo = getCardAtAdapterPosition(0);
            hasHeaderCard = cardInfo.getCardType() == 31;
        }
        this.showPortrait = showPortrait;
        notifyDataSetChanged();
        dataVersion++;
    }

    /**
     * Neither setter notifies. Because getItemCount depends on isListMode, a notify or setCards
     * call must follow a change.
     */
    public void setLocalType(CardViewSupport.LocalType cardLocalType) {
        this.localType = cardLocalType;
    }

    public void setAdhesive(boolean adhesive) {
        this.adhesive = adhesive;
    }

    /**
     * pageCard专属
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the card through getCardAt, which applies the spacer shift, then binds it. The
         * listener captures this bind's position and compares the update's page id with the card
         * now at that position, so an update for a card no longer there is not posted.
         */
        public void bind(int position) {
            if (itemView != null) {
                PageCardInfo cardInfo = PageCardRecyclerAdapter.this.getCardAt(position);
                BaseCardView cardView = PageCardRecyclerAdapter.this.obtainCardView(itemView);
                cardView.setCardUpdateListener(new BaseCardView.CardUpdateListener() {
                    @Override
                    public void onUpdateHotWeibo(String page_id, UpdateResultInfo retPageCardInfo) {
                        PageCardInfo currentCardInfo = PageCardRecyclerAdapter.this.getCardAt(position);
                        if (currentCardInfo instanceof PageHotCardInfo) {
                            String currentPageid = ((PageHotCardInfo) currentCardInfo).getPage_id();
                            if (retPageCardInfo != null) {
                                if (page_id.equals(currentPageid)) {
                                    if (!TextUtils.isEmpty(retPageCardInfo.getItemid())) {
                                        // 交给handler异步处理
                                        try {
                                            Message mMsg = new Message();
                                            mMsg.what = MSG_UPDATE_CARD;
                                            mMsg.obj = retPageCardInfo.getPageCardInfo();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("itemid", retPageCardInfo.getItemid());
                                            mMsg.setData(bundle);
                                            // Stored just before sending, because the handler has
                                            // no other way to reach the reporting view.
                                            PageCardRecyclerAdapter.this.cardView = cardView;
                                            handler.sendMessage(mMsg);
                                        } catch (Exception e) {
                                            Log.e("PageCardAdapter", "bad pageCardInfo and exception caught");
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                cardView.bindCardInfo(cardInfo);
            }
        }
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the parent passed to onCreateViewHolder.
         */
        public final ViewGroup parentGroup;

        public SpacerViewHolder(View itemView, ViewGroup viewGroup) {
            super(itemView);
            this.parentGroup = viewGroup;
        }
    }

    private static class AdapterId {
        private int id;

        private AdapterId(int id) {
            this.id = id;
        }
    }
}
