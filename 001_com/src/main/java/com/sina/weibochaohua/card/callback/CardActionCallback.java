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


    void onRefresh2();

    /**
     * The type string identifies which container was shown or hidden.
     */
    void onContainerShown(String type);

    void onContainerHidden(String type);

}
