/*
 * Empty-state card showing an icon, a description, a sub-description and an action button from a
 * CardEmptyContent. setCardInfo stores the cast card, and onBind reads it, loading the icon,
 * laying out the two text lines and binding the button model. The sub-description's size depends
 * on whether a description is present.
 */
package com.sina.weibochaohua.card.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.card.model.CardEmptyContent;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

public class CardEmptyContentView extends BaseCardView {
    /**
     * 图标
     */
    private ImageView iconView;
    /**
     * 描述
     */
    private TextView descView, subDescView;
    /**
     * 按钮
     */
    private CommonButton actionButton;

    private CardEmptyContent cardContent;

    public CardEmptyContentView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_empty_content, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.icon);
        descView = (TextView) view.findViewById(R.id.desc);
        subDescView = (TextView) view.findViewById(R.id.sub_desc);
        actionButton = (CommonButton) view.findViewById(R.id.common_btn);
    }

    @Override
    protected void onBind() {
        // Without a stored card, binding leaves the views as they were.
        if (cardContent == null) {
            return;
        }
        if (!TextUtils.isEmpty(cardContent.getIcon())) {
            // An empty icon URL keeps whatever image the icon view already had.
            ImageManager.builder(getContext()).load(cardContent.getIcon()).into(iconView);
        }

        notifyDataChanged();
        actionButton.bindModel(cardContent.getButtonModel());
    }

    private void notifyDataChanged() {
        String desc = cardContent.getDesc();
        // With no description, its view is hidden and the sub-description grows to 14dp. Otherwise
        // the description shows and the sub-description is 12dp.
        if (TextUtils.isEmpty(desc)){
            descView.setVisibility(GONE);
            subDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }else {
            subDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }
        subDescView.setText(cardContent.getSubDesc());
    }

    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        super.setCardInfo(cardInfo);
        // A card that is not a CardEmptyContent throws ClassCastException here.
        cardContent = (CardEmptyContent) cardInfo;
    }
}
