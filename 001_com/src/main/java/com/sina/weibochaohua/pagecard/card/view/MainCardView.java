/*
 * A vertical layout that shows a MblogCardInfo either as one page view or, for card type 5, as a
 * stack of page views with dividers between them. bind stores the new card info, keeps the
 * previous one and removes the loading placeholder that init builds. bindSinglePage then reuses or
 * recreates the single view, while bindCards either rebuilds the group or rebinds the existing
 * children in place. Settings such as mark, source type, statistics and status sit in fields and
 * are copied onto each page view when it is bound, so most of them take effect only on the next
 * bind. onRefresh and clearAllPages tear down both modes.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.pagecard.card.SmallPageViewFactory;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.utils.CardImageType;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.video.detect.DetectedViewProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainCardView extends LinearLayout implements RefreshListener, DetectedViewProvider {
    /**
     * The card info bound now. oldCardInfo holds the one bound before it, and bindCards compares
     * the two to decide between rebuilding and rebinding the group.
     */
    protected MblogCardInfo cardInfo2;
    protected MblogCardInfo oldCardInfo;
    /**
     * Group-mode children in display order, alternating page view and divider. It is null or empty
     * in single-page mode.
     */
    private List<View> childViews;
    private String sourceType;
    private StatisticInfo4Serv statisticInfo;
    private String mark2;
    /**
     * Set together with mark2 by setMark and passed to each page view along with it.
     */
    private int mblogType;
    private String containerId;
    private View.OnClickListener deleteClickListener;
    private SmallPageViewFactory cardViewFactory = SmallPageViewFactory.getInstance();
    /**
     * Passed to every bindCard call. bindCardInfo overwrites it with the type given to bind.
     */
    private int displayType = 1;
    /**
     * The page view used outside group mode. It is null while a group is shown, because bindCards
     * removes it.
     */
    private BaseSmallPageView smallPageView;
    /**
     * The clip setting last applied by setupClipChildren, used to skip a repeat call on this view.
     */
    private boolean clipChildren = true;
    private ImageView imageView;
    private LinearLayout cardContainer;
    private boolean needRoundPic = false;
    protected Status status;
    private boolean isInMsgBox = false;
    private String actionLogExt;
    private String actLogExt;

    public MainCardView(Context context) {
        super(context);
        init();
    }

    public MainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setOrientation(1);
        setBackgroundDrawable(null);
        // Builds a loading placeholder image inside a background container. bindCardInfo removes
        // the container as soon as a non-null card is bound, and nothing adds it back.
        this.imageView = new ImageView(getContext());
        int picWidth = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_pic_width);
        int picHeight = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_pic_height);
        int margin = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_pic_margin_left_top_bottom);
        LayoutParams lpImage = new LayoutParams(picWidth, picHeight);
        lpImage.setMargins(margin, margin, 0, margin);
        this.imageView.setLayoutParams(lpImage);
        this.cardContainer = new LinearLayout(getContext());
        this.cardContainer.addView(this.imageView);
        LayoutParams lpCard = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.cardContainer.setLayoutParams(lpCard);
        addView(this.cardContainer);
        this.imageView.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_loading));
        this.cardContainer.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.main_card_ori_bg));
    }

    public void bind(MblogCardInfo cardInfo, int type) {
        // Always passes CardImageType.Picture as the default image type for a single page.
        bindCardInfo(cardInfo, type, CardImageType.Picture);
    }

    public void setupClipChildren(ViewGroup vg, boolean clip, MBlogListItemView.ClickInterceptor onClickInterceptedListener) {
        // Walks up from vg through each ViewGroup parent, setting clipChildren and clipToPadding
        // at every level. The walk stops at a null or non-ViewGroup parent, or at a ListView,
        // which is left untouched. The first check skips the walk only when it is called on this
        // view with the value already applied. On the way, turning clipping on removes the click
        // interceptor from any MBlogListItemView, and turning it off installs the given one.
        if (!(this.clipChildren == clip && vg == this)) {
            this.clipChildren = clip;
            if (vg != null && !(vg instanceof ListView)) {
                if (vg instanceof MBlogListItemView) {
                    MBlogListItemView mBlogListItemView = (MBlogListItemView) vg;
                    if (clip) {
                        onClickInterceptedListener = null;
                    }
                    mBlogListItemView.setClickInterceptedListener(onClickInterceptedListener);
                }
                vg.setClipChildren(clip);
                vg.setClipToPadding(clip);
                if (vg.getParent() != null && (vg.getParent() instanceof ViewGroup)) {
                    setupClipChildren((ViewGroup) vg.getParent(), clip, onClickInterceptedListener);
                }
            }
        }
    }

    public void scanCards(MblogCardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        if (cardInfo != null && cardInfo.getType() == 5) {
            Iterator<MblogCardInfo> iterator = cardInfo.getCards().iterator();
            while (iterator.hasNext()) {
                MblogCardInfo info = iterator.next();
                if (info.getType() == 11) {
                    break;
                }
            }
        }
    }

    private void bindCardInfo(MblogCardInfo cardInfo, int type, CardImageType defaultImageType) {
        // Clipping is restored on this view and its ancestors before every bind.
        setupClipChildren(this, true, null);
        // The previous card info is kept so bindCards can tell whether the types in the group
        // changed.
        this.oldCardInfo = this.cardInfo2;
        this.cardInfo2 = cardInfo;
        if (this.displayType != type) {
            this.displayType = type;
        }
        if (this.cardInfo2 != null) {
            // Removes the placeholder from init. A null card skips this whole block and leaves the
            // current children as they are.
            removeView(this.cardContainer);
            int cardType = this.cardInfo2.getType();
            if (cardType == 5) {
                bindCards();
                // Group mode clears this layout's padding, while single-page mode leaves the
                // padding unchanged.
                setPadding(0, 0, 0, 0);
            } else {
                bindSinglePage(cardType, defaultImageType);
            }
            checkPreload();
        }
    }

    private void removeSmallPageView() {
        if (this.smallPageView != null) {
            try {
                removeView(this.smallPageView);
                // onRefresh is called on the detached view before the reference is dropped. If it
                // throws a NullPointerException, the exception is swallowed and the field keeps
                // its old reference.
                this.smallPageView.onRefresh();
                this.smallPageView = null;
            } catch (NullPointerException e) {
            }
        }
    }

    private void removeChildCards() {
        if (this.childViews != null && this.childViews.size() > 0) {
            // Removes both page views and dividers, but only page views get onRefresh. The list is
            // then cleared rather than set to null, so later binds reuse it.
            for (int i = 0; i < this.childViews.size(); i++) {
                if (this.childViews.get(i) != null) {
                    removeView(this.childViews.get(i));
                    if (this.childViews.get(i) instanceof BaseSmallPageView) {
                        BaseSmallPageView smallPageView = (BaseSmallPageView) this.childViews.get(i);
                        smallPageView.onRefresh();
                    }
                }
            }
            this.childViews.clear();
        }
    }

    private void bindSinglePage(int cardType, CardImageType imageType) {
        // Group children are removed first, so the two modes never show at once.
        removeChildCards();
        boolean shouldCreateNewView = true;
        int viewType = this.cardViewFactory.toViewType(cardType);
        // The existing view is reused only when the factory maps the new card type to the view
        // type it already has. Otherwise it is removed and a new one is created.
        if (!(this.smallPageView == null || this.smallPageView == null || viewType != this.smallPageView.getViewType())) {
            shouldCreateNewView = false;
        }
        if (shouldCreateNewView) {
            removeSmallPageView();
            this.smallPageView = this.cardViewFactory.createView(getContext(), cardType);
            this.smallPageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Card type 31 is the one case sized to its content horizontally instead of filling
            // the width.
            if (cardType == 31) {
                this.smallPageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            this.smallPageView.setMark(this.mblogType, this.mark2);
            this.smallPageView.setStatisticInfo(this.statisticInfo);
            this.smallPageView.setSourceType(this.sourceType);
            this.smallPageView.setContainerId(this.containerId);
            this.smallPageView.setActionLogExt(this.actionLogExt);
            this.smallPageView.setActLogExt(this.actLogExt);
            this.smallPageView.setStatus(this.status);
            this.smallPageView.setIsInMsgBox(this.isInMsgBox);
            this.smallPageView.setNeedRoundPic(this.needRoundPic);
            // A null stored listener is not pushed, so any listener set on the view earlier stays
            // in place.
            if (this.deleteClickListener != null) {
                this.smallPageView.setDeleteOnClickListener(this.deleteClickListener);
            }
            this.smallPageView.bindCard(this.cardInfo2, this.displayType, imageType);
            addView(this.smallPageView);
            return;
        }
        // On the reuse path the view stays attached. It gets the same settings again, with group
        // mode turned off, and is then rebound with the new card.
        this.smallPageView.setMark(this.mblogType, this.mark2);
        this.smallPageView.setIsGroupMode(false);
        this.smallPageView.setStatisticInfo(this.statisticInfo);
        this.smallPageView.setSourceType(this.sourceType);
        this.smallPageView.setContainerId(this.containerId);
        this.smallPageView.setActionLogExt(this.actionLogExt);
        this.smallPageView.setActLogExt(this.actLogExt);
        this.smallPageView.setStatus(this.status);
        this.smallPageView.setIsInMsgBox(this.isInMsgBox);
        this.smallPageView.setNeedRoundPic(this.needRoundPic);
        if (this.deleteClickListener != null) {
            this.smallPageView.setDeleteOnClickListener(this.deleteClickListener);
        }
        this.smallPageView.bindCard(this.cardInfo2, this.displayType, imageType);
    }

    private void bindCards() {
        if (this.cardInfo2 == null) {
            removeChildCards();
            return;
        }
        List<MblogCardInfo> cards = this.cardInfo2.getCards();
        // Switching to group mode always drops the single page view, even when the card list turns
        // out to be empty.
        removeSmallPageView();
        if (cards == null || cards.size() == 0) {
            removeChildCards();
            return;
        }
        if (this.childViews == null) {
            this.childViews = new ArrayList<>();
        }
        // Children are rebuilt only when the card count, or the type at some position, differs
        // from the previous bind. Otherwise the existing views are rebound in place.
        if (isCardListChanged(this.oldCardInfo, this.cardInfo2)) {
            addGroupCards(this.cardInfo2);
        } else {
            updateGroupCards(this.cardInfo2);
        }
    }

    private boolean isCardListChanged(MblogCardInfo oldInfo, MblogCardInfo newInfo) {
        if (oldInfo == null || newInfo == null) {
            return true;
        }
        List<MblogCardInfo> oldCards = oldInfo.getCards();
        List<MblogCardInfo> newCards = newInfo.getCards();
        // Empty lists on either side count as a change. For example, old types [2, 7] against new
        // types [2, 7] give false and the views are reused, while [2, 7] against [2, 8] or against
        // [2, 7, 9] give true.
        if (CollectionUtils.isEmpty(oldCards) || CollectionUtils.isEmpty(newCards) || oldCards.size() != newCards.size()) {
            return true;
        }
        int i = 0;
        while (i < oldCards.size()) {
            MblogCardInfo oldCard = oldCards.get(i);
            MblogCardInfo newCard = newCards.get(i);
            if (oldCard == null || newCard == null || oldCard.getType() != newCard.getType()) {
                return true;
            }
            i++;
        }
        return false;
    }

    private void addGroupCards(MblogCardInfo cardInfo) {
        List<MblogCardInfo> cards = cardInfo.getCards();
        if (cards == null || cards.size() == 0) {
            removeChildCards();
            return;
        }
        removeChildCards();
        // Three non-null cards add page, divider, page, divider, page: five children, with no
        // divider after the last. A null card adds no page and no divider, and updateGroupCards
        // skips null cards the same way.
        for (int i = 0; i < cards.size(); i++) {
            MblogCardInfo card = cards.get(i);
            if (card != null) {
                BaseSmallPageView pageView = this.cardViewFactory.createView(getContext(), card.getType());
                pageView.setIsGroupMode(true);
                pageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                bindPageView(pageView, card);
                addView(pageView);
                this.childViews.add(pageView);
                if (i < cards.size() - 1) {
                    ImageView divider = new ImageView(getContext());
                    divider.setBackgroundDrawable(ThemeManager.getInstance(getContext())
                            .getDrawable(com.sina.weibochaohua.foundation.R.drawable.divider_horizontal_timeline));
                    addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    this.childViews.add(divider);
                }
            }
        }
    }

    // Child views alternate page, divider, page, ...; any mismatch rebuilds the whole group.
    private void updateGroupCards(MblogCardInfo cardInfo) {
        List<MblogCardInfo> cards = cardInfo.getCards();
        if (cards == null || cards.size() == 0) {
            removeChildCards();
            return;
        }
        int childIndex = 0;
        for (int i = 0; i < cards.size(); i++) {
            MblogCardInfo card = cards.get(i);
            if (card != null) {
                if (this.childViews.size() <= childIndex) {
                    // Each fallback sets oldCardInfo to null, so isCardListChanged returns true
                    // inside bindCards and addGroupCards rebuilds the group. That ends the
                    // recursion.
                    this.oldCardInfo = null;
                    bindCards();
                    return;
                }
                View v = this.childViews.get(childIndex);
                if (!(v instanceof BaseSmallPageView)) {
                    this.oldCardInfo = null;
                    bindCards();
                    return;
                }
                BaseSmallPageView pageView = (BaseSmallPageView) v;
                // Compares view types, not raw card types, so two card types that share a view
                // type reuse the same page view.
                if (pageView.getViewType() != this.cardViewFactory.toViewType(card.getType())) {
                    this.oldCardInfo = null;
                    bindCards();
                    return;
                }
                bindPageView(pageView, card);
                // With three cards, pages are expected at child indexes 0, 2 and 4, and ImageView
                // dividers at 1 and 3.
                if (i < cards.size() - 1) {
                    childIndex++;
                    if (this.childViews.size() <= childIndex) {
                        this.oldCardInfo = null;
                        bindCards();
                        return;
                    }
                    if (!(this.childViews.get(childIndex) instanceof ImageView)) {
                        this.oldCardInfo = null;
                        bindCards();
                        return;
                    }
                    childIndex++;
                }
            }
        }
    }

    private void bindPageView(BaseSmallPageView pageView, MblogCardInfo card) {
        pageView.setMark(this.mblogType, this.mark2);
        pageView.setStatisticInfo(this.statisticInfo);
        pageView.setSourceType(this.sourceType);
        pageView.setContainerId(this.containerId);
        pageView.setActionLogExt(this.actionLogExt);
        pageView.setActLogExt(this.actLogExt);
        pageView.setStatus(this.status);
        // A parent card with hide_padding 1 forces the same flag onto each child card, changing
        // the child object itself before it is bound.
        if (this.cardInfo2.getHide_padding() == 1) {
            card.setHide_padding(1);
        }
        // Group children use the two-argument bindCard, with no image type.
        pageView.bindCard(card, this.displayType);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // In single-page mode the listener goes to the page view only, not to this layout. In
        // group mode, or before any bind, it is set on this layout.
        if (this.smallPageView != null) {
            this.smallPageView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (this.smallPageView != null) {
            this.smallPageView.setClickable(clickable);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (this.smallPageView != null) {
            this.smallPageView.setFocusable(focusable);
        }
    }

    public void setDefaultIcon() {
        if (this.smallPageView != null) {
            this.smallPageView.setDefaultIcon();
        }
    }

    public void setDeleteOnClickListener(View.OnClickListener l) {
        if (this.smallPageView != null) {
            this.smallPageView.setDeleteOnClickListener(l);
        }
        // Stored so that page views created later in bindSinglePage get it too. Group-mode
        // children never receive it.
        this.deleteClickListener = l;
    }

    public void setNeedPicBorder(boolean need) {
        // Not stored. It reaches only the current single page view and is lost when that view is
        // replaced.
        if (this.smallPageView != null) {
            this.smallPageView.setNeedPicBorder(need);
        }
    }

    public void setNeedRoundPic(boolean need) {
        this.needRoundPic = need;
        if (this.smallPageView != null) {
            this.smallPageView.setNeedRoundPic(need);
        }
    }

    public void setIsInMsgBox(boolean isInMsgBox) {
        this.isInMsgBox = isInMsgBox;
        if (this.smallPageView != null) {
            this.smallPageView.setIsInMsgBox(isInMsgBox);
        }
    }

    public void setButtonEnable(boolean enable) {
        if (this.smallPageView != null) {
            this.smallPageView.setButtonEnable(enable);
        }
    }

    private void checkPreload() {
        if (this.cardInfo2.isPerload()) {
            if (TextUtils.isEmpty(this.cardInfo2.getPageId())) {
            }
        }
    }

    public MblogCardInfo getCardInfo() {
        return this.cardInfo2;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public String getMark() {
        return this.mark2;
    }

    public void setMark(int mblogType, String mark) {
        // An empty mark leaves both fields unchanged. Otherwise the type is prefixed: type 1 with
        // mark "abc" stores "1_abc", which getMark returns.
        if (!TextUtils.isEmpty(mark)) {
            this.mblogType = mblogType;
            this.mark2 = mblogType + "_" + mark;
        }
    }

    public void setContainerId(String id) {
        this.containerId = id;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSmallPageClickable(boolean isClickable) {
        // Only false does anything: it clears the page view's click listener. Passing true does
        // not restore that listener.
        if (!isClickable && this.smallPageView != null) {
            this.smallPageView.setOnClickListener(null);
        }
    }

    public void clearAllPages() {
        removeSmallPageView();
        removeChildCards();
    }

    @Override
    public void onRefresh() {
        // The same teardown as clearAllPages. cardInfo2 is kept, so the next bind compares against
        // it, and an unchanged group then falls back to a rebuild because childViews is empty.
        removeSmallPageView();
        removeChildCards();
    }

    @Override
    public View getDetectedView() {
        DetectedViewProvider provider = findDetectedChild();
        return provider != null ? provider.getDetectedView() : null;
    }

    private DetectedViewProvider findDetectedChild() {
        if (this.cardInfo2 == null) {
            return null;
        }
        // In group mode the first child that implements DetectedViewProvider wins. Otherwise, or
        // when no child qualifies, the single page view is used if it implements the interface.
        if (this.cardInfo2.getType() == 5 && this.childViews != null) {
            for (View view : this.childViews) {
                if (view instanceof DetectedViewProvider) {
                    return (DetectedViewProvider) view;
                }
            }
        }
        if (this.smallPageView == null || !(this.smallPageView instanceof DetectedViewProvider)) {
            return null;
        }
        return (DetectedViewProvider) this.smallPageView;
    }
}
