/*
 * BaseActivity holding a LifeCyclePresenter; of its callbacks only onSaveInstanceState is
 * forwarded, after the activity's own state is saved.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.os.Bundle;

import com.sina.weibochaohua.foundation.base.BaseActivity;

/**
 * 使用MVP的activity
 */

public class PresenterBaseActivity extends BaseActivity {
    protected BaseLifeCycleContract.LifeCyclePresenter presenter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    /**
     * Only stores the presenter; nothing is bound or observed.
     */
    public void setPresenter(BaseLifeCycleContract.LifeCyclePresenter presenter) {
        this.presenter = presenter;
    }
}
