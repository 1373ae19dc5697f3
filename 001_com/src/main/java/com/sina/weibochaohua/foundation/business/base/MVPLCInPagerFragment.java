/*
 * InPagerFragment variant of MVPLCFragment for a LifeCycleInPagerPresenter. It forwards creation,
 * view, saved-state and destroy-view callbacks the same way, and maps the base class's onVisible
 * and onInvisible to onPagerResume and onPagerPause. setPresenter also links the presenter's
 * BaseContext back to this fragment.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.lightning.widget.InPagerFragment;

/**
 * 生命周期感知的MVP
 */

public class MVPLCInPagerFragment extends InPagerFragment {
    protected BaseLifeCycleContract.LifeCycleInPagerPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires setPresenter to have run before onCreate; otherwise the presenter is never
        // bound or observed.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * The base class runs first, then the presenter is told the page is shown.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (presenter != null) {
            presenter.onPagerResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroyView();
    }


    /**
     * Same order as onVisible: base class first, then the pager pause hook.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        if (presenter != null) {
            presenter.onPagerPause();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    /**
     * The presenter must be non-null, since getBaseContext is called on it without a check; a null
     * BaseContext is tolerated and only skips the back-link.
     */
    public void setPresenter(BaseLifeCycleContract.LifeCycleInPagerPresenter presenter) {
        this.presenter = presenter;
        BaseContext context = presenter.getBaseContext();
        if (context != null) {
            context.setFragment(this);
        }
    }

}
