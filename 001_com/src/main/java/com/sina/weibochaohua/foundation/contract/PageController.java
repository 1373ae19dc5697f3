package com.sina.weibochaohua.foundation.contract;

import android.os.Bundle;

import com.sina.weibochaohua.foundation.business.api.ResultCallback;

/**
 * 用于控制组件的行为，默认用于控制页面、接口的契约对象
 */
public interface PageController {
    /**
     * 是否可以使用
     */
    boolean isEnabled();

    /**
     * 是否准备就绪，可以使用
     */
    boolean isReady();

    /**
     * 加载数据
     */
    void loadData(ResultCallback<Object> callback);

    /**
     * 设置标题，用于对标题进行更新。
     */
    void setTitle(String title);

    /**
     * 页面刷新后的回调
     */
    void restoreState(boolean isResourcesDestroyed, Bundle savedInstanceState);
}
