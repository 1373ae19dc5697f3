package com.sina.weibochaohua.account.visitor;

import android.app.Activity;

import com.sina.weibo.wcff.statistics.StatisticsAware;

/**
 * What the visitor sign-up view needs from its host: the activity holding its widgets, and the
 * statistics its input events are logged with.
 */
public interface VisitorSignUpHost extends StatisticsAware {

    /**
     * Activity whose widgets the sign-up view looks up and drives.
     */
    Activity getActivity();
}
