/*
 * Contract that each page fragment meets: a host binds a loader callback to it, fetches its card
 * loader and hands it a page context.
 */
package com.sina.weibochaohua.card.fragment;

import com.sina.weibo.wcff.PageContext;

/**
 * <p>
 * 用于约束单独的 PageFragment
 * </p>
 */
public interface PageFragmentContract {
    /**
     * 用于绑定到容器上的接口
     */
    void setInteractionListener(FragmentListeners.LoaderCallback interactionListener);

    /**
     * 返回加载器
     */
    FragmentListeners.CardLoader getLoader();

    void setContext(PageContext context);
}
