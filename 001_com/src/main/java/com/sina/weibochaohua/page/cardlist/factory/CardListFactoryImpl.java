package com.sina.weibochaohua.page.cardlist.factory;

import android.os.Bundle;
import android.widget.ListView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.page.cardlist.CardListContract;
import com.sina.weibochaohua.page.cardlist.RecyclerCardListView;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.sdk.recyclerview.WrapRecyclerView;

public class CardListFactoryImpl implements CardListContract.PresenterFactory {

    /**
     * Null until attachContext is called; both view factory methods pass this field straight to
     * the view constructors.
     */
    private PageContext context;

    public static CardListContract.PresenterFactory create(Bundle bundle){
        return new CardListFactoryImpl();
    }

    @Override
    public CardListContract.Presenter createPresenter(CardListDataManager model, CardListContract.View view) {
        return new com.sina.weibochaohua.page.cardlist.CardListPresenter(model, view);
    }

    @Override
    public CardListContract.View createListView(ListView listView, PullDownView pullDownView, boolean isForbidPullDownView) {
        com.sina.weibochaohua.card.view.CardListView cardListView = new com.sina.weibochaohua.card.view.CardListView(context, listView, pullDownView, isForbidPullDownView);
        return cardListView;
    }

    @Override
    public CardListContract.View createRecyclerView(WrapRecyclerView listView, PullDownView pullDownView) {
        RecyclerCardListView cardListView = new RecyclerCardListView(context, listView, pullDownView);
        return  cardListView;
    }

    @Override
    public void attachContext(PageContext context) {
        this.context = context;
    }
}
