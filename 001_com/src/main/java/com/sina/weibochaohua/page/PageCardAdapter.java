/*
 * A ListView adapter that flattens a list of PageCardInfo entries into rows. Each entry
 * contributes getAdapterCount() rows and supplies the card for each through getAdapterItem, so
 * every position lookup walks the list and subtracts counts. Outside list mode a spacer row sits
 * at position 0 and every card position shifts by one. Hot cards can report an update, which goes
 * through a Handler that rebinds and animates the view and then swaps the new card into the data
 * by item id. setCards replaces the data and recomputes the cached row count that getCount uses.
 */
package com.sina.weibochaohua.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

/**
 * 处理卡片数据刷新、卡片类型统计等逻辑的列表适配器
 */
public class PageCardAdapter extends BaseAdapter {
    /**
     * 适配器id.
     */
    private final int adapterId;

    /**
     * Handed to every card view in obtainCardView, so a view created or recycled before this is
     * set gets it only when it is next bound.
     */
    private BaseCardView.AsynCardListener cardListener;
    private PageContext context;
    /**
     * The view whose update was posted last. The update listener writes it just before sendMessage
     * and the handler reads it when the message runs, so it always holds the latest view, not the
     * one current at send time.
     */
    private BaseCardView cardView;
    private CardViewSupport.LocalType localType = CardViewSupport.LocalType.LIST;

    /**
     * Static and shared by all instances, so each adapter gets a distinct id: the first gets 1,
     * the next 2.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);
    // 异步更新卡片
    private Handler handler;
    /**
     * The two message codes handleMessage dispatches on; any other value is ignored.
     */
    private final int MSG_UPDATE_CARD = 99;
    private final int MSG_REMOVE_CARD = 999;


    /**
     * Calls the static BaseCardView.clearLoadingTasks() on every construction; since it takes no
     * instance, it is not limited to this adapter's views.
     */
    public PageCardAdapter(PageContext context) {
        this.context = context;
        adapterId = idCounter.incrementAndGet();
        BaseCardView.clearLoadingTasks();
        initHandler();
    }

    private int dataVersion;
    private int paddingHeight;
    /**
     * The adapter's own list, null until the first setCards; every reader checks for null.
     */
    private List<PageCardInfo> cards;
    /**
     * Cached total of getAdapterCount() over cards; setCards and removeCard recompute it, and
     * getCount returns it without walking the list.
     */
    private int count;
    private boolean showPortrait;

    /**
     * True when the first row's card has type 31; it alone forces list mode, so no spacer row is
     * added above such a card.
     */
    private boolean hasHeaderCard;
    private boolean topGapHidden;
    private boolean adhesive;

    public void setCardListener(BaseCardView.AsynCardListener l) {
        this.cardListener = l;
    }

    private String sourceType;

    /**
     * Any one of the four conditions switches list mode on, which removes the spacer row at
     * position 0.
     */
    public boolean isListMode() {
        return localType == CardViewSupport.LocalType.LIST || hasHeaderCard || topGapHidden || adhesive;
    }

    public PageContext getContext() {
        return context;
    }

    /**
     * Example: with count 4, outside list mode the list shows 5 rows, the first being the spacer.
     */
    public int getCount() {
        return isListMode() ? count : count + 1;
    }

    public Object getItem(int position) {
        return getCardAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts only card rows, so a list showing just the spacer still reports empty.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Example: entries with adapter counts 2 and 3 give 5.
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
     * Position 0 outside list mode is the spacer and has no card; other positions are shifted down
     * by one before lookup.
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
     * Example: with counts 2 and 3, position 3 skips the first entry (3 - 2 = 1) and returns
     * getAdapterItem(1) of the second. A position at or past the total returns null.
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
     * One extra type for the spacer, whose type value is getAllAdapterCount() itself.
     */
    public int getViewTypeCount() {
        return PageCardInfo.getAllAdapterCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isListMode()) {
            if (position == 0) {
                return PageCardInfo.getAllAdapterCount();
            }
            position--;
        }

        PageCardInfo cardInfo = getCardAtAdapterPosition(position);
        // Gives -1 when the position has no card.
        return cardInfo != null ? cardInfo.getAdapterType() : -1;
    }

    private boolean pendingFlag = false;

    public View getView(int position, View convertView, ViewGroup parent) {
        // Keeps the unshifted position because getCardAt, used inside the callback, applies the
        // spacer shift again itself.
        final int listPosition = position;
        PageCardInfo cardInfo;
        if (!isListMode()) {
            if (position == 0) {
                // A recycled view of the spacer's type is already a spacer, so it is returned as
                // is.
                if (convertView != null) {
                    return convertView;
                }
                View space = new View(context.getActivity());
                // Uses paddingHeight when it is positive, else the cardlist_padding_y dimension.
                int height = paddingHeight > 0 ? paddingHeight :
                        context.getSysApplication().getResources().getDimensionPixelSize(
                                R.dimen.cardlist_padding_y);
                space.setMinimumHeight(height);
                return space;
            }
            position--;
        }

        cardInfo = getCardAtAdapterPosition(position);
        final BaseCardView cardView = obtainCardView(convertView, cardInfo);
        // Replaced on every bind. The callback checks that the row still holds a hot card with the
        // same page id before posting, so an update for a card the row no longer shows is dropped.
        cardView.setCardUpdateListener(new BaseCardView.CardUpdateListener() {
            @Override
            public void onUpdateHotWeibo(String page_id, UpdateResultInfo resultInfo) {
                PageCardInfo currentCardInfo = PageCardAdapter.this.getCardAt(listPosition);
                if (currentCardInfo instanceof PageHotCardInfo) {
                    String currentPageid = ((PageHotCardInfo) currentCardInfo).getPage_id();
                    if (resultInfo != null) {
                        if (page_id.equals(currentPageid)) {
                            if (!TextUtils.isEmpty(resultInfo.getItemid())) {

                                try {
                                    Message mMsg = new Message();
                                    mMsg.what = MSG_UPDATE_CARD;
                                    mMsg.obj = resultInfo.getPageCardInfo();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("itemid", resultInfo.getItemid());
                                    mMsg.setData(bundle);
                                    PageCardAdapter.this.cardView = cardView;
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
        return cardView;
    }

    private void initHandler() {
        // 异步更新卡片
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int handle_what = msg.what;
                if (handle_what == MSG_UPDATE_CARD) {
                    PageCardInfo updateinfo = (PageCardInfo)msg.obj;
                    // The view is forced into LIST local type before the new card is bound to it,
                    // whatever localType the adapter has.
                    PageCardAdapter.this.cardView.setLocalType(CardViewSupport.LocalType.LIST);
                    PageCardAdapter.this.cardView.bindCardInfo(updateinfo);
                    int width = PageCardAdapter.this.cardView.getWidth();

                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String mitemid = bundle.getString("itemid");
                        CardAnimator.animateCard(PageCardAdapter.this.cardView, width, 0, 300, null, false);
                        // The data swap comes after the view rebind and animation; replaceCard
                        // then notifies the list.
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
     * Finds cards by item id. A match inside a group replaces that sub-card in the group's own
     * list and the scan goes on; a top-level match ends the scan and replaces that entry. itemid
     * must be non-null because equals is called on it.
     */
    private void replaceCard(PageCardInfo info, String itemid) {
        if (cards != null) {

            int mPoi = -1;

            for (int i = 0; i < cards.size(); i++) {
                PageCardInfo minfo = cards.get(i);
                // 卡片组
                if (minfo.getCardType() == 1000) {
                    int mGrpPoi = -1;
                    CardGroup group = (CardGroup)minfo;
                    List<PageCardInfo> infolist = group.getCardsList();
                    if (infolist != null) {
                        for (int j = 0; j < infolist.size(); j++) {
                            PageCardInfo subinfo = infolist.get(j);
                            if (subinfo != null && !TextUtils.isEmpty(subinfo.getItemid())) {
                                if (subinfo.getItemid().equals(itemid)) {
                                    mGrpPoi = j;
                                    break;
                                }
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
     * leaves only its own group's loop, so later cards are still scanned.
     */
    private void removeCard(String itemid) {
        if (cards != null) {

            Iterator<PageCardInfo> listIteraotr = cards.iterator();
            while (listIteraotr.hasNext()) {
                PageCardInfo minfo = listIteraotr.next();
                if (minfo != null) {
                    // 卡片组
                    if (minfo.getCardType() == 1000) {
                        CardGroup group = (CardGroup)minfo;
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
                                        // This break leaves only the inner loop.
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
        // Removal changes how many rows exist, so the cached count is rebuilt before notifying.
        count = computeCount();
        notifyDataSetChanged();
    }

    /**
     * Reuses convertView when it is a card view, otherwise asks CardFactory for one that fits
     * cardInfo. The adapter-wide settings are applied on every call so a recycled view carries the
     * current values.
     */
    public BaseCardView obtainCardView(View convertView, PageCardInfo cardInfo) {
        BaseCardView cardView;
        if (convertView instanceof BaseCardView) {
            cardView = (BaseCardView)convertView;
        } else {
            cardView = CardFactory.getInstance().createCardView(context, cardInfo);
        }
        cardView.setLocalType(localType);
        cardView.setAdhesive(adhesive);
        cardView.setAsynCardListener(cardListener);
        cardView.setSourceType(sourceType);
        return cardView;
    }

    /**
     * Copies the given entries into the adapter's own list, keeping the same list object once it
     * exists; a null argument leaves it empty.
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
        // hasHeaderCard is only updated when there is at least one row; with an empty list it
        // keeps its previous value.
        if (this.count != 0) {
            PageCardInfo cardInfo = getCardAtAdapterPosition(0);
            hasHeaderCard = cardInfo.getCardType() == 31;
        }
        this.showPortrait = showPortrait;
        notifyDataSetChanged();
        dataVersion++;
    }

    /**
     * The setters below do not notify. Since getCount depends on isListMode, call
     * notifyDataSetChanged or setCards after changing them.
     */
    public void setLocalType(CardViewSupport.LocalType cardLocalType) {
        this.localType = cardLocalType;
    }

    /**
     * Returns the adapter's own list, not a copy; when none has been set yet, it returns a new
     * empty list that is not connected to the adapter.
     */
    public List<PageCardInfo> getCards() {
        return cards == null ? new ArrayList<PageCardInfo>() : cards;
    }

    public void setTopGapHidden(boolean topGapHidden) {
        this.topGapHidden = topGapHidden;
    }

    public void setAdhesive(boolean adhesive) {
        this.adhesive = adhesive;
    }

}
