package com.sina.weibo.wcff;

import android.app.Activity;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.statistics.StatisticsAware;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;

/**
 * 页面 Context
 *
 */
public interface PageContext extends ContextDelegate, AppContext, StatisticsAware {

    /**
     * 获取所属的 Ui Activity
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     * 处理未捕获的异常
     *
     * @param throwable 异常
     */
    void handleError(Throwable throwable);

    /**
     * 获取页面的日志记录器
     *
     * @return 页面所使用的日志记录器.
     */
    SessionLog getLogger();

    /**
     * 获取统计信息堆栈。当前页面的上下文统计信息由该堆栈封装。
     *
     * @return 堆栈实现。
     */
    StackStatisticsInfo getStackStatistics();

}
