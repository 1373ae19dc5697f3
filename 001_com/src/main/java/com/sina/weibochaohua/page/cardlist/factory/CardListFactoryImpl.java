/*
 * Builds the presenter and view objects for a card list page: the presenter wraps a
 * CardListDataManager and a view, while both view builders pass the PageContext stored by
 * attachContext. attachContext must therefore run before createListView or createRecyclerView, or
 * those views receive a null context.
 */
package com.sina.weibochaohua.page.cardlist.factory;

import android.os.Bundle;
import android.widget.ListView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.page.cardlist.CardListContract;
import com.sina.weibochaohua.page.cardlist.CardListView;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.sdk.recyclerview.WrapRecyclerView;

public class CardListFactoryImpl implements CardListContract.PresenterFactory {

    private PageContext context;

    /**
     * The bundle is not read; every call returns a new factory whose context is still null.
     */
    public static CardListContract.PresenterFactory create(Bundle bundle){
        return new CardListFactoryImpl();
    }

    @Override
    public CardListContract.CardListPresenter createPresenter(CardListDataManager model, CardListContract.CardListView view) {
        return new com.sina.weibochaohua.page.cardlist.CardListPresenter(model, view);
    }

    @Override
    public CardListContract.CardListView createListView(ListView listView, PullDownView pullDownView, boolean isForbidPullDownView) {
        // The ListView path builds the card-module CardListView and passes the flag that forbids
        // pull-down; the recycler path builds the page-module one.
        com.sina.weibochaohua.card.view.CardListView cardListView = new com.sina.weibochaohua.card.view.CardListView(context, listView, pullDownView, isForbidPullDownView);
        return cardListView;
    }

    @Override
    public CardListContract.CardListView createRecyclerView(WrapRecyclerView listView, PullDownView pullDownView) {
        CardListView cardListView = new CardListView(context, listView, pullDownView);
        return  cardListView;
    }

    @Override
    public void attachContext(PageContext context) {
        this.context = context;
    }
}
