/*
 * Adapts the header contract to a SuperPageHeadLayout. Each header the presenter delivers is bound
 * straight into the layout, and cached and fresh headers are handled the same way since is_cache
 * is not read.
 */
package com.sina.weibochaohua.card.supertopic.mvp;

import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.card.supertopic.view.SuperPageHeadLayout;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class SuperTopicHeaderView implements CardListContract.HeaderView {

    private BaseActivity activity;
    private SuperPageHeadLayout headerLayout;

    public SuperTopicHeaderView(BaseActivity activity, SuperPageHeadLayout headerLayout) {
        this.activity = activity;
        this.headerLayout = headerLayout;
        init();
    }

    private void init() {

    }

    @Override
    public void showHeader(CardListHeader data, boolean is_cache) {
        headerLayout.bindHeader(data);
    }

}
