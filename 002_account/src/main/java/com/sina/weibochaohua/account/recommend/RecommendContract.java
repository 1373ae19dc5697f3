/*
 * Declares the two sides of the recommendation screen: the view takes title, button, header,
 * footer, list and empty-state updates, while the presenter loads data, exposes the user groups to
 * list and handles submit and skip.
 */
package com.sina.weibochaohua.account.recommend;

import com.sina.weibochaohua.account.base.BaseView;
import com.sina.weibochaohua.account.response.RecommendUsers;

import java.util.List;

public class RecommendContract {

    interface RecommendViewContract extends BaseView<RecommendPresenterContract> {

        void refreshList();

        void setNextButtonText(String text);

        void setTitles(String topTitle, String subTitle);

        void showEmptyView(String msg, boolean canReload);

        void addHeaderView();

        void addFooterView();

        void hideEmptyView();
    }

    interface RecommendPresenterContract {

        void loadData();

        List<RecommendUsers> getUsers();

        void submit();

        void skip();
    }
}
