/*
 * Abstract base for timeline cards. It inflates a shared layout with a timeline marker, an avatar,
 * a title and a subtitle, and binds them from a BaseTimeLineCard. Subclasses add their own views
 * in initExtraViews, which runs after bindViews so the base fields are already set. Binding skips
 * an equal card, and each measure pass stretches the timeline to the card's height.
 */
package com.sina.weibochaohua.card.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.BaseTimeLineCard;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.view.BaseCardView;

public abstract  class CardBaseTimeLView extends BaseCardView {

    protected TimeLineView timeLineView;
    protected WBAvatarView avatarView;
    protected TextView titleView;
    protected TextView subTitleView;
    protected BaseTimeLineCard cardData;

    protected View rootView;

    public CardBaseTimeLView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        rootView  =  LayoutInflater.from(getContext()).inflate(R.layout.card_base_timeline_layout,null);
        bindViews(rootView);
        initExtraViews();
        return rootView;
    }

    @Override
    protected void onBind() {
        BaseTimeLineCard pageCardInfo = (BaseTimeLineCard) getPageCardInfo();
        // An equal card is not rebound. A null card replaces cardData but leaves the views
        // unchanged.
        if ( cardData != null && cardData.equals(pageCardInfo)){
            return;
        }
        cardData = pageCardInfo;
        if (cardData == null){
            return;
        }
        avatarView.loadAvatarFromUrl(cardData.avartarUrl);
        titleView.setText(cardData.getCardTitle());
        subTitleView.setText(cardData.timeText);
        timeLineView.setLineType(cardData.timeline_type);

    }


    /**
     * Subclasses that override this must still set these four fields, because onBind and onMeasure
     * use them.
     */
    protected void bindViews(View root) {
        timeLineView  =(TimeLineView) root.findViewById(R.id.iv_timeline);
        avatarView = (WBAvatarView) root.findViewById(R.id.base_tl_avartar);
        titleView = (TextView) root.findViewById(R.id.timeline_tv1);
        subTitleView = (TextView) root.findViewById(R.id.timeline_tv2);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The timeline height is set after measuring, so the line covers the card's full height.
        timeLineView.setHeight(getMeasuredHeight());
    }


    /**
     * Called once from createContentView, after bindViews, with rootView already set.
     */
    protected abstract  void initExtraViews();



    /**
     * 68dp plus the common left and right margin. Example: at density 2 this is 136px plus that
     * margin.
     */
    protected int getContentMaxWidth() {
        return DensityUtils.dp2px(68) + ViewMarginUtils.getCommonMarginLR();
    }





}
