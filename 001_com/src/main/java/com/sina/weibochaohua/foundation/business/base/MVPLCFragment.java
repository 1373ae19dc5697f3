/*
 * Fragment that hands its view and lifecycle callbacks to a LifeCyclePresenter held in a protected
 * field, which a subclass must assign before onCreate. Without a presenter every hook is skipped
 * and no view is created.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 生命周期感知的MVP
 */

public class MVPLCFragment extends Fragment {
    protected BaseLifeCycleContract.LifeCyclePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is registered as a LifecycleObserver here, so one assigned after onCreate
        // gets no lifecycle events.
        if (presenter != null) {
            presenter.bindLifecycle(this);
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when no presenter is set, giving the fragment no view.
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

    @Override
    public void onDestroyView() {
        // The presenter tears down first, while the fragment's view still exists.
        if (presenter != null) {
            presenter.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

}
