/*
 * Contracts between a page fragment and its host: LoaderCallback hands the host a CardLoader once
 * it is ready, and the host uses it to trigger refreshes and to set where results go.
 */
package com.sina.weibochaohua.card.fragment;

/**
 * <p>
 * 用于 PageFragmentContract 的协议接口
 * </p>
 */
public interface FragmentListeners {

    interface CardLoader {
        /**
         * 刷新命令
         */
        void refresh();

        /**
         * 请求数据命令
         */
        void setResultListener(PageBaseFragment.OutputResultListener resultListener);
    }

    interface LoaderCallback {
        /**
         * 加载器准备完毕
         */
        void onLoaderReady(CardLoader loader);
    }

}
