/*
 * Fragment that shows a card list. onCreate reads the page settings and any preloaded list from
 * its arguments, and picks a PresenterFactory by the MVP name given there. onCreateView inflates
 * the layout. initData wraps the content widget as a CardListView, creates the presenter or
 * reattaches the existing one, and starts it. initData reads rootView, so it needs onCreateView to
 * have run first. Subclasses can override the protected create methods to replace the layout,
 * model, view or presenter.
 */
package com.sina.weibochaohua.page.cardlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.fragment.PageBaseFragment;
import com.sina.weibochaohua.card.fragment.PageFragmentContract;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.card.view.DiscoverListView;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.page.cardlist.factory.CardListFactoryProvider;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.page.cardlist.model.CardListParams;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;
import com.sina.weibochaohua.sdk.recyclerview.WrapRecyclerView;
import com.sina.weibochaohua.sdk.utils.FragmentArgs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 卡片列表页
 */
public class DefaultCardListFragment extends PageBaseFragment implements PageFragmentContract {

    /**
     * Kept through onDestroyView, so a recreated view is attached to this same presenter in
     * initData.
     */
    protected CardListContract.CardListPresenter presenter;
    private CardListContract.PresenterFactory factory;
    protected CardListContract.CardListView listView;

    /**
     * Preloaded list from the arguments; it is handed to the presenter once and then dropped.
     */
    private CardList initialCardList;
    private View rootView;

    private String containerId;
    private String channelId;
    private String pageId;
    private String groupId;
    private String sourceTag;
    private boolean refreshable;
    private boolean forbidPullDown;
    private FilterGroupInfo filterGroupInfo;
    private ArrayList<CardListGroupItem> groupItems;

    public static DefaultCardListFragment newInstance(Bundle bundle) {
        DefaultCardListFragment fragment = new DefaultCardListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        containerId = FragmentArgs.getContainerId(bundle);
        // refreshable is read from FragmentArgs.getNeedLocation and later decides whether the
        // presenter enables pull-down.
        refreshable = FragmentArgs.getNeedLocation(bundle);
        channelId = FragmentArgs.getApiPath(bundle);
        pageId = FragmentArgs.getParams(bundle);
        groupId = FragmentArgs.getParams2(bundle);
        forbidPullDown = FragmentArgs.getForbidPullDownView(bundle);
        sourceTag = FragmentArgs.getExtParam(bundle);
        Serializable initData = FragmentArgs.getInitData(bundle);
        if (initData instanceof CardList) {
            initialCardList = (CardList) initData;
        }
        // Removed from the arguments after it is read, so it is not picked up from them again.
        FragmentArgs.removeInitData(bundle);
        filterGroupInfo = FragmentArgs.getGroupInfo(bundle);
        groupItems = FragmentArgs.getGroupItems(bundle);

        String mvpName = FragmentArgs.getMvpName(bundle);
        factory = CardListFactoryProvider.create(mvpName, bundle);
        // The factory needs the page context before initData asks it for a view or a presenter.
        factory.attachContext(getPageContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        rootView = null;

        // The presenter is destroyed but kept; the next initData gives it the new view through
        // setView and starts it again.
        presenter.destroy();
    }

    @Override
    public FragmentListeners.CardLoader getLoader() {
        // Null until initData has created the presenter.
        return presenter;
    }

    @Override
    protected void initData() {
        View contentView = rootView.findViewById(R.id.content);
        // The widget type under R.id.content decides which CardListView is built; any other type
        // leaves listView null.
        if (contentView instanceof ListView) {
            PullDownView pullDownView = (PullDownView) rootView.findViewById(R.id.pulldown_view);
            listView = createListView((ListView) contentView, pullDownView, forbidPullDown);
            // The relation view becomes the list footer and the gradient action bar target, and
            // the cast expects the ListView to be a DiscoverListView.
            if (listView != null && relationView != null) {
                listView.setFooterView(relationView);
                ((DiscoverListView) contentView).setGradientActionBar(relationView);
            }
        } else if (contentView instanceof WrapRecyclerView) {
            PullDownView pullDownView = (PullDownView) rootView.findViewById(R.id.pulldown_view);
            ((WrapRecyclerView) contentView).setLayoutManager(new VirtualLayoutManager(getContext()));
            listView = createRecyclerView((WrapRecyclerView) contentView, pullDownView);
        }

        // The first view creation builds the model and the presenter; later ones only swap the
        // view.
        if (presenter == null) {
            CardListDataManager model = createModel(new CardListParams(containerId, filterGroupInfo, groupItems, channelId, pageId, groupId, sourceTag));
            presenter = createPresenter(model, listView);

            presenter.setFragmentListener(cardFragment);
            presenter.setResultListener(resultListener);
        } else {
            presenter.setView(listView);
        }

        // Runs on every initData, whether the presenter was just created or reattached, and start
        // follows.
        presenter.setPullDownEnabled(refreshable);
        presenter.start();

        // Applied after start and then cleared, so a recreated view does not apply it again.
        if (initialCardList != null) {
            presenter.setCardList(initialCardList);
            initialCardList = null;
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        loadMoreIfNeeded();
    }

    protected void loadMoreIfNeeded() {
        if (!presenter.hasMore()) {
            presenter.loadMore();
        }
    }

    public void refresh() {
        // Does nothing until initData has created a presenter.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * 这里创建CardList的根布局：
     * id为{@code R.id.content}的{@code ListView}或{@code WrapRecyclerView}负责绘制该卡片列表，
     * id为{@code R.id.pulldown_view}的{@code PullDownView}负责下拉区域。
     * <p>
     * PS：使用{@code ListView}时，{@link #relationView}会通过{@code DiscoverListView.setGradientActionBar(relationView)}覆盖到列表之上。
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pager_cardlist_fragment, container, false);
    }

    protected CardListDataManager createModel(CardListParams groupCardListInfo) {
        // Gets the parameters gathered in onCreate; it is called only when initData has no
        // presenter yet.
        return new CardListDataManager(getPageContext(), groupCardListInfo);
    }

    /**
     * 子类可以重写该方法，来更改RecyclerView的展示。
     */
    protected CardListContract.CardListView createRecyclerView(WrapRecyclerView listView, PullDownView pullDownView) {
        return factory.createRecyclerView(listView, pullDownView);
    }

    /**
     * 子类可以重写该方法，来更改ListView的展示。
     */
    protected CardListContract.CardListView createListView(ListView listView, PullDownView pullDownView, boolean isForbidPullDownView) {
        return factory.createListView(listView, pullDownView, isForbidPullDownView);
    }

    /**
     * 子类可以重写该方法，来更改Presenter的行为。
     */
    protected CardListContract.CardListPresenter createPresenter(CardListDataManager model, CardListContract.CardListView listView) {
        return factory.createPresenter(model, listView);
    }
}
