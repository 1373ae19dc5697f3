/*
 * Shows a card holding either a single CommonButton or, when the model has no button, a title row
 * with an optional right arrow. setCardInfo stores the model, and onBind uses it to pick one of
 * the two layouts, hiding the other so a reused view never shows both. A button whose state style
 * is 5 is restyled after bindModel. The button's result listener writes any returned button JSON
 * back into the same model, so a later bind shows the updated button.
 */
package com.sina.weibochaohua.card.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.card.model.CardSingleButton;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

/**
 * 单按钮卡片，没有按钮数据时显示标题和箭头
 */
public class CardSingleButtonView extends BaseCardView {

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0,0,Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    private RelativeLayout arrowLayout;
    private CommonButton button;
    /**
     * Set in setCardInfo; a null value makes onBind hide the whole card.
     */
    private CardSingleButton cardData;

    public CardSingleButtonView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_single_button_layout, null);
        // Fills button and arrowLayout, which onBind dereferences without a null check.
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        button = (CommonButton) view.findViewById(R.id.button);
        button.setStatisticContext(wcfContext);
        arrowLayout = (RelativeLayout) view.findViewById(R.id.title_arrow_layout);
    }

    @Override
    protected void updateBackground() {
        super.updateBackground();
    }

    @Override
    protected void onBind() {
        if (cardData == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // A present button wins; the title row is used only when the model has no button.
            if (cardData.getButton() != null) {
                button.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.GONE);
                bindButtonModel(cardData.getButton());
            } else {
                button.setVisibility(View.GONE);
                arrowLayout.setVisibility(View.VISIBLE);
                bindArrowTitle();
            }
        }
    }

    private void bindButtonModel(CommonButtonJson model) {
        button.bindModel(model);

        // The card's own background color, not the button model's, is applied only when non-empty;
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
        // text it cannot parse.
        String bgColor = cardData.getBgColor();
        if (!TextUtils.isEmpty(bgColor)) {
            button.setBackgroundColor(Color.parseColor(bgColor));
        }

        // Only style 5 gets this extra layout: the button view is given -1 for both sizes, the
        // left icon is shown at 20 dp when the state has an icon URL, and the title is recolored
        // and laid out again.
        if (model.getState()!=null && model.getState().getStyle() == 5) {
            CommonButtonView buttonView = button.getButtonView();
            buttonView.setLayoutSize(-1,-1);

            ImageView iconLeft = buttonView.getIcon();
            if (!TextUtils.isEmpty(model.getState().getIconUrl())) {
                iconLeft.setVisibility(View.VISIBLE);
                // Replaces the size and vertical rule on a copy of the icon's params, making it a
                // 20 by 20 dp square centered vertically.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconLeft.getLayoutParams());
                iconParams.width = DensityUtils.dpToPx(20.0F);
                iconParams.height = DensityUtils.dpToPx(20.0F);
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                iconLeft.setLayoutParams(iconParams);
                ImageManager.builder(getContext()).load(model.getState().getIconUrl()).into(iconLeft);
            } else {
                iconLeft.setVisibility(View.GONE);
            }

            TextView contentTV = buttonView.getTitle();
            // The title color comes from the card, not the button state, and the text size is
            // fixed at 14 dp.
            contentTV.setTextColor(Color.parseColor(cardData.getTitleColor()));
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            // The constructor chosen here takes a ViewGroup.LayoutParams, so only width and height
            // are copied; rules and margins from an earlier bind are dropped and set again below.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(contentTV.getLayoutParams());
            textParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            textParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);

            // The title sits right of the icon with a 5 dp gap only when the icon is shown;
            // without an icon it keeps just the vertical centering.
            if (iconLeft.getVisibility() == View.VISIBLE) {
                textParams.leftMargin = DensityUtils.dpToPx(5.0F);
                textParams.addRule(RelativeLayout.RIGHT_OF,iconLeft.getId());
            }
            contentTV.setLayoutParams(textParams);
            contentTV.setText(model.getState().getTitle());

        }
        // Any result that is a CommonButtonJson replaces the card model's button; other results
        // leave the model as it was.
        button.setOperationListener(new BaseAction.EmptyListener() {
            @Override
            public void onResult(ButtonActionModel model, boolean success, Object result, Throwable throwable) {
                if (result instanceof CommonButtonJson) {
                    cardData.setButton((CommonButtonJson) result);
                }
            }
        });
    }


    private void bindArrowTitle() {
        TextView titleView = (TextView) arrowLayout.findViewById(R.id.title);
        ImageView iconRight = (ImageView) arrowLayout.findViewById(R.id.arrow);
        titleView.setTextColor(Color.parseColor(cardData.getTitleColor()));
        titleView.setText(cardData.getDesc());

        // Hidden when not asked for, so a reused view drops an arrow shown by an earlier bind.
        if (!cardData.isDisplayArrow()) {
            iconRight.setVisibility(View.GONE);
        } else {
            iconRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        super.setCardInfo(cardInfo);
        // A cardInfo of another type throws ClassCastException here; null passes the cast and
        // makes onBind hide the card.
        cardData = (CardSingleButton) cardInfo;
    }
}
