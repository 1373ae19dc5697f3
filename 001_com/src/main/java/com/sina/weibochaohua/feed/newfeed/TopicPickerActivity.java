/*
 * Activity whose whole content is a DropDownTopicsView panel, with the activity acting as the
 * view's click, dismiss and topic listener. Choosing a topic that has a container id posts a
 * TopicPickEvent on SharedBus and closes the activity. Dismissing the panel closes it without
 * posting an event.
 */
package com.sina.weibochaohua.feed.newfeed;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.sdk.biz.TopicPicker;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.view.DropDownTopicsView;

/**
 * Use TopicPickEvent and SharedBus to get topic pick
 */

public class TopicPickerActivity extends BaseActivity implements TopicItemFilter, DropDownTopicsView.DismissListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DropDownTopicsView view = new DropDownTopicsView(this);
        setContentView(view);

        view.setPanelShown(true);
        view.setViewClickListener(this);
        view.setPageContext(this);
        view.setTopicClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean matches(TopicItem topicItem) {
        if (topicItem != null && !TextUtils.isEmpty(topicItem.getContainerId())) {
            SharedBus.getBus().post(new TopicPicker.TopicPickEvent(topicItem.getContainerId()));
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDismiss() {
        finish();
        return true;
    }
}
