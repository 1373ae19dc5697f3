package com.sina.weibochaohua.card.callback;

import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonClickEvent;

/**
 * Card 系列组件的回调 Callback 收集
 */
public interface CardActionCallback {

    /**
     * Delivered for button clicks inside cards. Implementers decide which click types they act on.
     */
    void onButtonClick(ButtonClickEvent clickEvent);


    void onRefresh();

    /**
     * The containerId names the container the chosen filter or picked topic opens.
     */
    void onFilterSelected(String containerId);

    void onTopicPicked(String containerId);

}
