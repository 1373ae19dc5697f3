/*
 * Exposes a page's scroll helper and lets its container hand it cards.
 */
package com.sina.weibochaohua.card.supertopic;

import com.sina.weibochaohua.card.model.CardList;

public interface ProfileHost {
    ScrollHelper getScrollHelper();
    void setCardList(CardList cardList);
}
