/*
 * Declares the contracts for a detail screen's tabbed lists, in which a tab view reports loading
 * and results, a content view exposes the shown status and request inputs, and each tab has a
 * paged list view. Requests for a tab are described by RequestParams, which carries source id,
 * user, page, statistics, wm, mark, extras and anchor id. A RequestParamsBuilder fills one
 * RequestParams and returns it, and a list view receives it through setRequestParams.
 * OnItemClickListener passes the clicked model together with its row view.
 */
package com.sina.weibochaohua.feed.detail;

import android.view.View;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.PresenterView;
import com.sina.weibochaohua.feed.model.HotEntranceInfo;
import com.sina.weibochaohua.feed.model.RelatedEntranceInfo;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DetailContract {

    interface TabDetailView<T> extends PresenterView<T> {

        /**
         * A load of the given tab has started.
         */
        void showTabLoading(int tab);

        int getCurrentTab();

        /**
         * A load ended without a result (failed or cancelled).
         */
        void onLoadFailed();

        /**
         * Both a result and an error slot are passed along with the tab index, so an
         * implementation can tell which tab's load the outcome belongs to and whether data is
         * usable.
         */
        void onTabLoaded(int tab, Object data, Throwable error);

        void setLoadingShowTop();

        void setSeletecedItem(Object item);

        Object getSelectedItem();
    }

    interface DetailContentView {

        void setStatus(Status status);

        void copyToClipboard(String content, List<MblogCard> cards);

        void requestTab(int tab, int page);

        boolean interceptTabClick(int index, int previousIndex);

        void deleteComment(boolean isBlockCommenter);

        void showContent();

        void refreshContent();

        boolean isHiddenRedirect();

        Status getStatus();

        DetailListView<?> getAdapter(int detailTab);

        void setRootComment(JsonComment comment);

        void likeComment(JsonComment comment);

        int getReadMode();

        String getAnchorId();

        String getSourceId();

        int getIsShowBulletin();

        String getWm();

        String getMark();

        List<MblogCard> getCards();

        StatisticInfo4Serv getStatisticInfo();

        DetailWeiboContract.DetailPresenterContract.SimpleListener getCompleteListener();

        boolean isAnchorHighlighted();

        boolean consumeAnchor();

        String getPresenterName();
    }

    interface DetailListView<T> {
        /**
         * The paging queries page, total, isLastPage, isLoading and hasMore describe one tab's
         * list state, and setLoadingMore and setTotal let the loader update it between page
         * requests.
         */
        int getPage();

        void setItems(List<T> comments);

        List<T> getItems();

        void setRequestParams(RequestHolder.RequestParams requestParams);

        void setLoadingMore(boolean isLoadingMore);

        void bindItem(int position, View itemView, Status status);

        HotEntranceInfo getHotEntranceInfo();

        void setTotal(int total);

        RelatedEntranceInfo getRelatedEntranceInfo();

        int getTotal();

        boolean isLastPage();

        boolean isLoading();

        boolean hasMore();
    }


    interface OnItemClickListener<T> {
        void onItemClick(T data, View view);
    }

    interface RequestHolder {
        class RequestParams {

            public String sourceId;
            public User user;
            public int page;
            public StatisticInfo4Serv statisticInfo;
            public String wm;
            public String mark;
            /**
             * The map is final and created with room for two entries, and withExtra adds to it.
             * Because it is a HashMap, putting the same key twice keeps only the later value.
             */
            public final Map<String, String> extras = new HashMap<>(2);
            public int relatedUsers;
            /**
             * No builder method sets this flag, so it stays false unless a caller assigns the
             * public field directly.
             */
            public boolean autoLoad = false;
            /**
             * Unlike the other fields this one is private, so outside code reads it only through
             * getAnchorId, which passes it to NullSafety.nullToEmpty instead of returning the raw
             * field.
             */
            private String anchorId;
            public int loadType;

            public static class RequestParamsBuilder {
                /**
                 * The builder owns a single RequestParams created in its constructor. Every with*
                 * call writes into that same object and build returns it without copying, so
                 * calling a with* method after build also changes the params already handed out.
                 */
                private RequestParams params;

                public RequestParamsBuilder() {
                    params = new RequestParams();
                }

                public RequestParamsBuilder withSourceId(String sourceId) {
                    // This is the only setter that checks its argument, through
                    // NullSafety.requireNonNull, with the result cast back to String. The other
                    // setters store null as given.
                    params.sourceId = (String) NullSafety.requireNonNull(sourceId);
                    return this;
                }

                public RequestParamsBuilder withUser(User user) {
                    params.user = user;
                    return this;
                }

                public RequestParamsBuilder withPage(int page) {
                    params.page = page;
                    return this;
                }

                public RequestParamsBuilder withStatisticInfo(StatisticInfo4Serv statisticInfo) {
                    params.statisticInfo = statisticInfo;
                    return this;
                }

                public RequestParamsBuilder withWm(String wm) {
                    params.wm = wm;
                    return this;
                }

                public RequestParamsBuilder withMark(String mark) {
                    params.mark = mark;
                    return this;
                }

                public RequestParamsBuilder withExtra(String key, String value) {
                    params.extras.put(key, value);
                    return this;
                }

                public RequestParamsBuilder withRelatedUsers(int extraUses) {
                    params.relatedUsers = extraUses;
                    return this;
                }

                public RequestParamsBuilder withLoadType(int loadType) {
                    params.loadType = loadType;
                    return this;
                }

                public RequestParamsBuilder withAnchorId(String anchorId) {
                    // The anchor goes through setAnchorId, the same path outside callers use, so
                    // the getter's handling of a null value applies here too.
                    params.setAnchorId(anchorId);
                    return this;
                }

                public RequestParams build() {
                    return params;
                }
            }

            public String getAnchorId() {
                return NullSafety.nullToEmpty(anchorId);
            }

            public void setAnchorId(String anchorId) {
                this.anchorId = anchorId;
            }
        }
    }
}
