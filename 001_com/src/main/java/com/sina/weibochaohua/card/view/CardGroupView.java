/*
 * Renders a group card as a vertical stack of child card views built from the group's card list,
 * optionally headed by a title and separated by dividers. setCardInfo decides whether the next
 * onBind must tear down and recreate the children or can rebind the existing ones, and the
 * needRebuild flag carries that decision between the two calls. Child views come from CardViewPool
 * and get this view as their async listener, so replacements, removals and data changes reported
 * by a child come back through notifyCardReplaced, onCardRemoved and onDataChanged, which rebind
 * here and then notify this view's own listener upward.
 */
package com.sina.weibochaohua.card.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.CardViewSupport;
import com.sina.weibochaohua.card.util.CardViewPool;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.model.CardGroup;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardGroupView extends BaseCardView implements BaseCardView.AsynCardListener {
    /**
     * 一组card的布局
     */
    private LinearLayout groupLayout;
    /**
     * Child views in the same order as the cards they were built from; the rebind path in onBind
     * pairs them with list entries by index.
     */
    private List<BaseCardView> cardViews = new ArrayList<BaseCardView>();
    private TextView titleView;
    /**
     * Every divider added, kept so refreshTriangle can reload their drawable after a theme change.
     */
    private List<ImageView> dividers = new ArrayList<ImageView>();

    /**
     * Raised by setCardInfo or onCardRemoved when the child views no longer fit the data; cleared
     * only after onBind finishes a rebuild with a non-null card list.
     */
    private boolean needRebuild;
    /**
     * Listener and handler handed to each child when it is added; changing them later does not
     * reach children that already exist.
     */
    private BaseCardView.CardUpdateListener cardUpdateListener2;
    private BaseCardView.ExtraClickHandler extraClickHandler2;
    private CardGroup cardGroup;

    public CardGroupView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        LinearLayout loading = new LinearLayout(getContext());
        loading.setOrientation(LinearLayout.VERTICAL);
        return loading;
    }

    /**
     * Layout style read from the CardGroup on each rebuild: 1 pads cards and adds no dividers, 0
     * and 2 add dividers between cards, and 2 also insets those dividers horizontally.
     */
    private int showType = 1;
    private final int horizontalSeparatorRes = R.drawable.common_horizontal_separator;
    private final int timelineDividerRes = R.drawable.divider_horizontal_timeline;
    /**
     * Drawable for dividers; onBind switches it by localType before any rebuild, so new dividers
     * and refreshTriangle use the same resource.
     */
    private int dividerRes = timelineDividerRes;
    /**
     * Maps a card's item id to the child index it took inside groupLayout; that index also counts
     * the title and any dividers before it.
     */
    private HashMap<String, Integer> itemIndexMap = new HashMap<String, Integer>();
    private boolean showDivider = true;

    /**
     * Compares the incoming group with the current one to decide whether views can be reused.
     * Reuse requires both lists to have the same size and the same card type at each position: old
     * types [3, 7] against new types [3, 7] leave needRebuild as it was, while [7, 3] or a third
     * card raise it. The flag is only raised here, never cleared, so an earlier pending rebuild
     * survives a matching update.
     */
    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        if (this.cardInfo == null) {
            needRebuild = true;
        } else if (cardInfo != null && cardInfo instanceof CardGroup) {
            CardGroup cardGroup = (CardGroup) cardInfo;

            List<PageCardInfo> mCardList = cardGroup.getCardsList();
            int size = mCardList == null ? 0 : mCardList.size();
            // The old list may be null, and is then counted as size 0. A null new list always
            // forces a rebuild.
            List<PageCardInfo> oldCardList = ((CardGroup) this.cardInfo).getCardsList();
            int oldDataSize = oldCardList == null ? 0 : oldCardList.size();
            if (mCardList != null && size == oldDataSize) {
                for (int i = 0; i < size; i++) {
                    PageCardInfo temp1 = oldCardList.get(i);
                    PageCardInfo temp2 = mCardList.get(i);
                    if (temp1.getCardType() != temp2.getCardType()) {
                        needRebuild = true;
                        break;
                    }
                }
            } else {
                needRebuild = true;
            }
        } else {
            needRebuild = true;
        }
        // Only CardGroup instances are stored; any other info is dropped, though it has already
        // raised needRebuild for the group that is kept.
        if (cardInfo != null && cardInfo instanceof CardGroup) {
            this.cardInfo = cardInfo;
        }
    }

    /**
     * Either rebuilds every child from scratch or, when the card types still line up, rebinds each
     * existing child to the card at the same index and refreshes the title's text and visibility.
     */
    @Override
    protected void onBind() {
        hideTypeMark();
        if (localType == CardViewSupport.LocalType.CARD) {
            dividerRes = horizontalSeparatorRes;
        } else if (localType == CardViewSupport.LocalType.LIST) {
            dividerRes = timelineDividerRes;
        }
        // If the group's card list is null nothing is built and needRebuild stays raised, so the
        // next bind tries again.
        if (needRebuild) {
            if (cardInfo != null) {
                // The content view is the vertical LinearLayout from createContentView; the layout
                // and both tracking lists are emptied together so they stay in step.
                groupLayout = (LinearLayout) contentView;
                cardViews.clear();
                dividers.clear();
                groupLayout.removeAllViews();
                cardGroup = (CardGroup) cardInfo;
                showType = cardGroup.getShowType();

                List<PageCardInfo> cardGroupList = cardGroup.getCardsList();
                if (cardGroupList != null) {
                    int size = cardGroupList.size();
                    int bottomMargin = getResources().getDimensionPixelSize(R.dimen.card_group_title_margin_bottom);
                    String cardTitle = cardGroup.getCardTitle();

                    // The title is added first so it sits above the cards, and only for a
                    // non-empty list with a non-empty title.
                    if (size != 0 && !TextUtils.isEmpty(cardTitle)) {
                        addTitle(groupLayout, 0, 0, bottomMargin, 0, cardTitle);
                    }
                    // A non-empty more hint changes the padding and divider rules in addCards,
                    // which then treat the last card as if more items followed it.
                    boolean haveMoreItem = !TextUtils.isEmpty(cardGroup.getMoreHint());
                    addCards(cardGroupList, haveMoreItem);
                    if (haveMoreItem && size != 0) {
                        addSpacer(groupLayout, 0, 0, 0, 0);
                    }
                    needRebuild = false;
                }
            }
        } else if (cardInfo != null) {
            cardGroup = (CardGroup) cardInfo;
            List<PageCardInfo> cardList = cardGroup.getCardsList();

            int size = cardViews.size();
            int dataSize = cardList.size();
            if (!TextUtils.isEmpty(cardGroup.getMoreHint())) {
            }

            // The loop stops at the shorter of the view list and the card list, so extra entries
            // on either side are left untouched.
            for (int i = 0; i < size && i < dataSize; i++) {
                BaseCardView cardView = cardViews.get(i);
                cardView.bindCardInfo(cardList.get(i));
            }
            final String cardTitle = cardInfo.getCardTitle();

            // titleView exists only if a rebuild added one; a group built without a title shows
            // none here until the next rebuild.
            if (titleView != null) {
                if (!TextUtils.isEmpty(cardTitle)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(cardTitle);
                } else {
                    titleView.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Creates, styles and adds a child view per card, followed by a divider when the style calls
     * for one. With showType 1, or a single card and no more hint, each card gets bottom padding
     * except the last when there is no more hint, so three cards get padding, padding, 0.
     * Otherwise, in LIST background mode, each card gets the LIST background and zero padding.
     * Dividers follow every card but the last, and the last too when a more hint exists, only for
     * showType 0 or 2; three cards without a hint get two.
     */
    private void addCards(List<PageCardInfo> cardGroupList, boolean haveMoreItem) {
        if (cardGroupList != null) {
            int size = cardGroupList.size();
            for (int index = 0; index < size; index++) {
                PageCardInfo card = cardGroupList.get(index);
                BaseCardView cardView = createCardView(card);
                if (cardView != null) {
                    if (showType == 1 || (size == 1 && !haveMoreItem)) {
                        int padding = getResources().getDimensionPixelSize(R.dimen.page_card_padding_v);
                        cardView.setPadding(0, 0, 0, haveMoreItem ? padding : (index == size - 1 ? 0 : padding));
                    } else if (defaultBackgroundType == CardViewSupport.BackgroundType.LIST) {
                        if (index == 0) {
                            cardView.setBackgroundType(CardViewSupport.BackgroundType.LIST);
                        } else if (index == size - 1 && !haveMoreItem) {
                            cardView.setBackgroundType(CardViewSupport.BackgroundType.LIST);
                        } else {
                            cardView.setBackgroundType(CardViewSupport.BackgroundType.LIST);
                        }
                        // 去掉padding
                        cardView.setPadding(0, 0, 0, 0);
                    }
                    addCardView(cardView, card);
                }

                if ((index != size - 1 || haveMoreItem) && (showType == 0 || showType == 2)) {
                    addDivider(groupLayout, (showType == 2));
                }
            }
        }
    }

    /**
     * The card is bound before the view is attached, then appended to cardViews; a null view or
     * card adds nothing, so it leaves no entry.
     */
    private void addCardView(BaseCardView cardView, PageCardInfo card) {
        if (cardView != null && card != null) {
            cardView.bindCardInfo(card);
            cardView.setClickable(true);
            cardView.setFocusable(true);
            addItemView(groupLayout, cardView, card.getItemid());
            cardViews.add(cardView);
        }
    }

    @Override
    protected void updateBackground() {
        if (localType == null) {
            // 如果卡片内部有嵌套卡片，嵌套卡片本身是透明的
            setBackgroundDrawable(null);
        } else {
            super.updateBackground();
        }
    }

    /**
     * Takes a view for the card's type from the shared pool and sets this group as its async
     * listener so the child's change callbacks come back here; a null card yields null, which the
     * callers skip.
     */
    private BaseCardView createCardView(PageCardInfo cardInfo) {
        BaseCardView v = null;
        if (cardInfo == null) {
            v = null;
        } else {
            v = CardViewPool.getInstance().obtainCardView(wcfContext, cardInfo.getCardType());
            v.setAsynCardListener(this);
            v.setSourceType(sourceType);
        }
        return v;
    }

    @Override
    public int getDefaultHeight() {
        return getResources().getDimensionPixelSize(R.dimen.card_empty_view_high_height);
    }

    /**
     * Reapplies theme colours and drawables to the title, every child, every recorded divider and
     * the loading view, which is treated as a TextView here; dividers take the current dividerRes.
     */
    @Override
    public void refreshTriangle() {
        super.refreshTriangle();
        if (titleView != null)
            titleView.setTextColor(resourceHelper.getColor(R.color.main_content_subtitle_text_color));
        int size = cardViews.size();
        for (int i = 0; i < size; i++) {
            cardViews.get(i).refreshTriangle();
        }

        int dividerSize = dividers.size();
        for (int i = 0; i < dividerSize; i++) {
            dividers.get(i).setImageDrawable(resourceHelper.getDrawable(dividerRes));
        }

        if (localType == null) {
            loadingView.setBackgroundDrawable(CardViewSupport.getBackgroundDrawable(getContext(), defaultBackgroundType));
        }

        ((TextView) loadingView).setTextColor(resourceHelper.getColor(R.color.main_content_subtitle_text_color));
    }

    /**
     * Does nothing when dividers are turned off; otherwise appends and records a full-width image
     * scaled to fit, inset by card_group_divider_padding on both sides when asked.
     */
    private void addDivider(ViewGroup parent, boolean hasPadding) {
        if (showDivider) {
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView ivSegment = new ImageView(getContext());
            if (hasPadding) {
                int padding = getResources().getDimensionPixelSize(R.dimen.card_group_divider_padding);
                ivSegment.setPadding(padding, 0, padding, 0);
            }
            ivSegment.setScaleType(ImageView.ScaleType.FIT_XY);
            ivSegment.setImageDrawable(resourceHelper.getDrawable(dividerRes));
            dividers.add(ivSegment);
            parent.addView(ivSegment, llParams);
        }
    }

    /**
     * Read only while dividers are being added, so the change takes effect on the next rebuild.
     */
    public void setHasDivider(boolean hasDivider) {
        showDivider = hasDivider;
    }

    /**
     * Routes clicks to the card's own onCardClick and attaches the stored update and extra-click
     * handlers. The item id is mapped to getChildCount() before addView, which is the index the
     * view then takes: with a title, card A, a divider and card B, B maps to 3. A repeated item id
     * overwrites the earlier entry.
     */
    private void addItemView(ViewGroup parent, final View cardView, String itemid) {
        if (cardView != null) {
            cardView.setClickable(true);
            ((BaseCardView) cardView).setCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseCardView) cardView).onCardClick();
                }
            });
            ((BaseCardView) cardView).setCardUpdateListener(cardUpdateListener2);
            ((BaseCardView) cardView).setCardExtraClickHandler(extraClickHandler2);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemIndexMap.put(itemid, parent.getChildCount());
            parent.addView(cardView, llParams);
        }
    }

    /**
     * Builds a single-line, end-ellipsized 12sp title that takes no clicks or focus, and keeps it
     * in titleView so later rebinds can change its text and visibility.
     */
    private void addTitle(ViewGroup parent, int topMargin, int leftMargin, int bottomMargin, int rightMargin, String title) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        titleView = new TextView(getContext());
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(12);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        titleView.setTextColor(resourceHelper.getColor(R.color.main_content_subtitle_text_color));
        titleView.setOnClickListener(null);
        titleView.setClickable(false);
        titleView.setFocusable(false);
        parent.addView(titleView, llParams);
    }

    private void addSpacer(ViewGroup parent, int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
    }

    @Override
    public void showLoading() {
        // Hides the card stack and shows the loading view in its place.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Swaps the card inside the group's own list, found with indexOf, so the shared model changes
     * in place; no view is rebound here, that is left to the listener's onDataChanged. A card not
     * in the list is ignored.
     */
    @Override
    public void notifyCardReplaced(PageCardInfo oldCard, PageCardInfo newCard) {
        if (cardGroup != null) {
            List<PageCardInfo> cardList = cardGroup.getCardsList();
            int loc = cardList.indexOf(oldCard);
            if(loc != -1){
                cardList.set(loc, newCard);
                if (asynCardListener != null) {
                    asynCardListener.onDataChanged();
                }
            }
        }
    }

    /**
     * Removing a card changes the list size, so the views are rebuilt from the shortened list.
     */
    @Override
    public void onCardRemoved(PageCardInfo oldCard) {
        if (cardGroup != null) {
            List<PageCardInfo> cardList = cardGroup.getCardsList();
            int loc = cardList.indexOf(oldCard);
            if(loc != -1){
                cardList.remove(loc);
                needRebuild = true;
                // A rebuild is forced before binding because the shortened list would otherwise be
                // rebound index by index onto the old views.
                onBind();
                if (asynCardListener != null) {
                    asynCardListener.onDataChanged();
                }
            }
        }
    }

    /**
     * Rebinds with whatever needRebuild currently holds and passes the notice up, so a change in
     * nested groups reaches the outermost listener.
     */
    @Override
    public void onDataChanged() {
        if (cardGroup != null) {
            onBind();
            if (asynCardListener != null) {
                asynCardListener.onDataChanged();
            }
        }
    }

    /**
     * Returns the live list, not a copy; its contents change on the next rebuild.
     */
    public List<BaseCardView> getGroupViewList() {
        return cardViews;
    }

    public List<PageCardInfo> getCardGroupInfo() {
        return cardGroup != null ? cardGroup.getCardsList() : null;
    }

    /**
     * Stored rather than forwarded; only children added from now on receive it.
     */
    @Override
    public void setCardUpdateListener(CardUpdateListener cardUpdateListener) {
        cardUpdateListener2 = cardUpdateListener;
    }

    @Override
    public void setCardExtraClickHandler(ExtraClickHandler extraClickHandler) {
        extraClickHandler2 = extraClickHandler;
    }

}
