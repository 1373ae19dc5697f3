/*
 * Keeps one GroupState per container id of a card list page and sends each load, cache, paging and
 * data call to the currently selected group. The constructor builds the group map from
 * CardListParams and selects a first group. switchGroup later moves the selection and cancels the
 * task of the group it leaves. Each GroupState owns a CardListRepository that does the fetching,
 * the last CardList set on it and the last async task it started, so page count and since id are
 * tracked per group.
 */
package com.sina.weibochaohua.page.cardlist.model;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.impl.RequestImpl.RequestBuilder;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.page.PageLoadCallback;
import com.sina.weibochaohua.page.callback.Callback;
import com.sina.weibochaohua.page.cardlist.CardListContract;
import com.sina.weibochaohua.page.cardlist.CardListRepository;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * group状态管理类
 */
public class CardListDataManager {

    /**
     * Keyed by container id and filled only in the constructor.
     */
    private Map<String, GroupState> groups;
    private CardListParams info;
    /**
     * Never null after construction: it is always looked up with a key that was just put into the
     * map, and switchGroup only assigns groups it found.
     */
    private GroupState currentGroup;
    private PageContext context;
    private CardListContract.CardListDataSource delegate;


    public CardListDataManager(PageContext context, CardListParams info) {
        this(context, null, info);
    }

    /**
     * A null delegate makes each GroupState build its repository without a data source delegate.
     */
    public CardListDataManager(PageContext context, CardListContract.CardListDataSource delegate, CardListParams info) {
        this.context = context;
        this.delegate = delegate;
        this.info = info;
        Map<String, GroupState> group = new HashMap<>();
        FilterGroupInfo fileterGroupInfo = info.getFilterGroupInfo();
        List<CardListGroupItem> filterGroup = info.getGroups();
        String selectContainerId;
        /**
         * 如果group列表信息有效，使用group列表的信息构建group状态信息；
         * 否则，直接使用containerid构建GroupState
         */
        if(fileterGroupInfo == null || filterGroup == null || filterGroup.isEmpty()){
            String containerId = info.getContainerId();
            group.put(containerId, new GroupState(context, delegate, containerId));
            selectContainerId = containerId;
        }else{
            for(CardListGroupItem groupItem : filterGroup){
                // A repeated container id replaces the earlier GroupState, so the map can hold
                // fewer entries than the list.
                group.put(groupItem.getContainerid(),
                        new GroupState(context, delegate,groupItem.getContainerid()));
            }
            // The first list item is selected; for example groups [A, B] give the map {A, B} with
            // A current, whatever the page's own containerId is.
            selectContainerId = filterGroup.get(0).getContainerid();
        }

        groups = group;
        currentGroup = groups.get(selectContainerId);
    }

    public CardListParams getInfo() {
        return info;
    }

    /**
     * Sets the mark on every group's repository, not only the current one.
     */
    public void applyMark(String mark) {
        for (GroupState groupItem : groups.values()) {
            groupItem.applyMark(mark);
        }
    }

    /**
     * Calls cancel on every group's repository; this does not touch the task handle that
     * cancelTask clears.
     */
    public void resetAll() {
        for (GroupState groupItem : groups.values()) {
            groupItem.reset();
        }
    }

    public boolean hasData() {
        return currentGroup != null && !currentGroup.isEmpty();
    }

    /**
     * Also flags the current group as loaded from local data; see GroupState.setLocalData.
     */
    public void setLocalData(CardList localData) {
        currentGroup.setLocalData(localData);
    }

    public void setCardList(CardList cardList) {
        currentGroup.setCardList(cardList);
    }

    /**
     * 切换到新的group，并将旧的group的任务取消
     */
    public boolean switchGroup(String containerid) {
        // An unknown id returns false and leaves the selection and all tasks untouched.
        GroupState newSelectedItem = getGroup(containerid);
        if (newSelectedItem == null) {
            return false;
        }
        GroupState oldSelectedItem = currentGroup;
        currentGroup = newSelectedItem;

        // The old group's task is cancelled only after the switch; switching to the group that is
        // already current still cancels its own running task.
        if (oldSelectedItem != null) {
            oldSelectedItem.cancelTask();
        }
        return true;
    }

    public GroupState getGroup(String containerid) {
        return groups.get(containerid);
    }

    public GroupState getCurrentGroup() {
        return currentGroup;
    }

    public String getCurrentContainerId() {
        return currentGroup == null ? null : currentGroup.getContainerId();
    }

    public boolean hasMore() {
        return currentGroup.hasMore();
    }

    public CardList getCardList() {
        return currentGroup.getCardList();
    }

    public boolean isCurrentEmpty() {
        return currentGroup.isEmpty();
    }

    /**
     * loadData, loadMore and requestCache each replace the current group's stored task, which
     * switchGroup cancels when the selection leaves that group.
     */
    public void loadData(RequestBuilder builder, PageLoadCallback<CardList> netCallback) {
        currentGroup.loadData(builder, netCallback);
    }

    public void loadMore(RequestBuilder builder, PageLoadCallback<CardList> netCallback) {
        currentGroup.loadMore(builder, netCallback);
    }

    public void requestCache(Callback<CardList> callback) {
        currentGroup.requestCache(callback);
    }

    public boolean isCurrentContainer(String containerId){
        // A null id is never current; otherwise the id is compared with equals against the current
        // group's id.
        if(containerId == null){
            return false;
        }
        return currentGroup.getContainerId().equals(containerId);
    }


    /**
     * 每一个group的状态类，管理这个group的信息
     */
    public static class GroupState {
        /**
         * Does this group's fetching; its container id is set once in the constructor.
         */
        private CardListRepository listLoader;
        private String containerId;
        private boolean localLoaded;
        private PageContext context;
        /**
         * Holds only the most recent task started by requestCache, loadData or loadMore; starting
         * a new one overwrites the reference without cancelling the earlier task.
         */
        private ExtendedAsyncTask task;
        /**
         * Last list passed to setCardList; stays null until then unless getCardList creates an
         * empty one.
         */
        private CardList cardList;

        GroupState(PageContext context, CardListContract.CardListDataSource delegate, String containerId) {
            this.context = context;
            this.containerId = containerId;

            if (delegate == null) {
                listLoader = new CardListRepository(context);
            } else {
                listLoader = new CardListRepository(context, delegate);
            }

            listLoader.setContainerId(containerId);
        }

        public void applyMark(String mark) {
            listLoader.setMark(mark);
        }

        /**
         * Cancels through the repository and leaves the task field as it is.
         */
        public void reset() {
            listLoader.cancel();
        }

        public void requestCache(Callback<CardList> callback) {
            task = listLoader.fetchContainer(callback);
        }

        public void loadData(RequestBuilder builder, PageLoadCallback<CardList> netCallback) {
            task = listLoader.loadFirstPage(builder, netCallback);
        }

        public void loadMore(RequestBuilder builder, PageLoadCallback<CardList> netCallback) {
            task = listLoader.loadNextPage(builder, netCallback);
        }

        public void cancelTask() {
            if (task != null) {
                // cancel(true) allows a running task to be interrupted; clearing the field makes a
                // second call do nothing.
                task.cancel(true);
                task = null;
            }
        }

        /**
         * Requires a non-null list. Recomputes the repository's total page count from the list and
         * moves the since id forward only when the list carries a non-empty one, so a list without
         * one keeps the previous cursor.
         */
        public void setCardList(CardList cardList) {
            this.cardList = cardList;
            listLoader.setTotalPages(listLoader.calculatePageCount(cardList));
            if (!TextUtils.isEmpty(cardList.getSinceId())) {
                listLoader.setSinceId(cardList.getSinceId());
            }
        }

        public void setLocalData(CardList localData) {
            setCardList(localData);
            // Set after the list is stored, recording that this group's data came from local data.
            localLoaded = true;
        }

        /**
         * Passes the result to the repository's dispatchCardList without storing it in cardList.
         */
        public void setResult(CardList result) {
            listLoader.dispatchCardList(result);
        }

        public String getContainerId() {
            return containerId;
        }

        public boolean hasMore() {
            return listLoader.hasMore();
        }

        public CardList getCardList() {
            // Lazily creates an empty CardList so callers never get null; the created list is then
            // kept.
            if (cardList == null) {
                cardList = new CardList();
            }
            return cardList;
        }

        public boolean isEmpty() {
            // True when nothing has been set, or when the stored list holds no cards.
            return cardList == null || cardList.getCardList().isEmpty();
        }
    }
}
