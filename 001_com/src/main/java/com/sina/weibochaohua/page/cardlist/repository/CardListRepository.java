/*
 * Fetches card lists over the network, and saves or reads them in CardListCache by container id.
 * Network results are not cached by fetchCardList. A caller saves with saveCardList, which keys by
 * the list's own id, and reads back with fetchCardListById using that same id.
 */
package com.sina.weibochaohua.page.cardlist.repository;

import android.content.Context;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.page.cache.CardListCache;
import com.sina.weibochaohua.page.cardlist.CardListContract;

/**
 * 基本的数据获取仓库
 *
 */
public class CardListRepository implements CardListContract.CardListDataSource {

    @Override
    public CardList fetchCardList(RequestImpl.RequestBuilder builder) {
        CardList cardList;
        try {
            // Any failure, in the request or while parsing the body into a CardList, is printed
            // and turned into null, so callers check for null instead of catching.
            Response reponse = AppBootstrap.getInstance().getService(NetworkManager.class).execute(builder.build());
            cardList = new CardList(reponse.getBody());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            cardList = null;
        }
        return cardList;
    }

    @Override
    public CardList fetchCardListById(String containerId) {
        Context context = CommonUtils.getAppContext();
        return readCache(context, containerId);
    }

    @Override
    public void saveCardList(CardList cardList) {
        // A null list is ignored and nothing is written.
        if (cardList != null) {
            Context context = CommonUtils.getAppContext();
            writeCache(context, cardList.getId(), cardList);
        }
    }

    public void writeCache(Context context, String containerId, CardList cardList) {
        CardListCache.saveCardList(context, containerId, cardList);
    }

    public CardList readCache(Context context, String containerId) {
        return CardListCache.loadCardList(context, containerId);
    }

}
