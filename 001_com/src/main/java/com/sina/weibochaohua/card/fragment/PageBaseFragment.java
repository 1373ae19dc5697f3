/*
 * Base for card page fragments. It holds an optional page context, a result listener and a
 * relation view supplied from outside, and it calls the subclass's initData once the view exists.
 */
package com.sina.weibochaohua.card.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.sdk.BaseFragment;

/**
 * Card系列页面的基础Fragment
 */
public abstract class PageBaseFragment extends BaseFragment implements PageFragmentContract {
    protected View relationView;
    // 用于数据交互的结果回调
    protected OutputResultListener resultListener;
    private PageContext context;

    /**
     * Returns the context given through setContext if there is one. Otherwise it builds a new
     * fallback context around the application context on every call and does not store it.
     */
    protected PageContext getPageContext() {
        PageContext context;
        if (this.context != null) {
            context = this.context;
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                if (activity instanceof AppContext) {
                    new FallbackPageContext((AppContext) activity);
                }
            }
            context = new FallbackPageContext((AppContext) CommonUtils.getAppContext());

        }
        return context;
    }

    @Override
    public void setContext(PageContext context) {
        this.context = context;
    }

    public PageBaseFragment() {
        // Set in the constructor, so every subclass instance starts with this base fragment option
        // turned on.
        setResetFirstVisibleOnDestroyView(true);
    }

    public void setResultListener(OutputResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 设置容器的依赖视图
     */
    public void setRelationView(View relationView) {
        this.relationView = relationView;
    }

    protected abstract void initData();

    @Override
    public void setInteractionListener(FragmentListeners.LoaderCallback listener) {
        // Stores the host's loader callback in cardFragment.
        cardFragment = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after super.onViewCreated, so subclasses can use the created views while
        // loading.
        initData();
    }

    public interface OutputResultListener {
        void onResult(CardList cardList);
    }

}
