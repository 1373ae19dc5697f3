/*
 * Stores and retrieves CardList objects through the FeedPageCacheManager singleton, under the PAGE
 * module and the "/cardlist/" subdirectory, keyed by file name. Neither method uses its Context
 * parameter.
 */
package com.sina.weibochaohua.page.cache;

import android.content.Context;

import com.sina.weibochaohua.card.model.CardList;

public class CardListCache {
    private static final FeedPageCacheManager.ModuleName MODULE = FeedPageCacheManager.ModuleName.PAGE;

    public synchronized static void saveCardList(Context context, String fileName, CardList cardList) {
        FeedPageCacheManager.getInstance()
                .saveObject(MODULE ,"/cardlist/", fileName, cardList);
    }

    public static CardList loadCardList(Context context, String fileName) {
        Object object = FeedPageCacheManager.getInstance()
                .loadObject(MODULE, "/cardlist/", fileName);
        CardList cardList = null;
        // A missing entry, a failed load or an object of another type all give null.
        if (object instanceof CardList) {
            cardList = (CardList) object;
        }
        return cardList;
    }
}
