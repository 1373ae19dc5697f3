/*
 * LazyPagerFragment variant for a LifeCycleInPagerPresenter that forwards the same callbacks as
 * MVPLCInPagerFragment, except that the presenter's onActivityCreated runs from onLazyLoad instead
 * of from onActivityCreated. The presenter's setup therefore waits until the base class calls
 * onLazyLoad, while createView still runs in onCreateView. onVisible and onInvisible become
 * onPagerResume and onPagerPause.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.lightning.widget.LazyPagerFragment;

/**
 * 生命周期感知的MVP
 */

public class MVPLCLazyFragment extends LazyPagerFragment {
    protected BaseLifeCycleContract.LifeCycleInPagerPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.bindLifecycle(this);
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (presenter != null) {
            view = presenter.createView(container);
        }
        return view;
    }

    /**
     * The saved state passed on is whatever LazyPagerFragment gives to onLazyLoad.
     */
    @Override
    public void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        if(presenter != null){
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    /**
     * The base class runs first, then the presenter's pause hook; onVisible mirrors this with
     * onPagerResume.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if(presenter != null){
            presenter.onPagerPause();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if(presenter != null){
            presenter.onPagerResume();
        }
    }

    /**
     * Needs a non-null presenter, set before onCreate so that onCreate can bind it; a null
     * BaseContext only skips setFragment.
     */
    public void setPresenter(BaseLifeCycleContract.LifeCycleInPagerPresenter presenter) {
        this.presenter = presenter;
        BaseContext context = presenter.getBaseContext();
        if (context != null) {
            context.setFragment(this);
        }
    }

}
