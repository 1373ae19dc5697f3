package com.sina.weibochaohua.sdk.refresh;

/**
 * 需要包含刷新控件的页面实现此接口以便业务方将刷新事件传递到页面
 */
public interface RefreshListener {
        
        /**
         * 触发刷新
         */
        void onRefresh();
}
