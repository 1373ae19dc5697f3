/*
 * Groups the presenter interfaces that the MVPLC fragments drive: a LifecycleObserver base, a
 * presenter told its LifecycleOwner, one that also builds the view and receives fragment
 * callbacks, and a pager variant that adds visibility hooks.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 生命周期的MVP
 */

public interface BaseLifeCycleContract {

    interface BaseLifeCycleObserver extends android.arch.lifecycle.LifecycleObserver {

    }

    interface BaseLifyCyclePresenter extends BaseLifeCycleObserver {
        void bindLifecycle(android.arch.lifecycle.LifecycleOwner lifeCycle);
    }

    /**
     * MVPLCFragment calls bindLifecycle in onCreate, then createView, onActivityCreated and
     * onSaveState, and calls onDestroyView before the fragment's own teardown.
     */
    interface LifeCyclePresenter extends BaseLifyCyclePresenter {
        View createView(ViewGroup container);

        void onActivityCreated(Bundle savedInstanceState);

        void onDestroyView();

        void onSaveState(Bundle outState);

        BaseContext getBaseContext();
    }

    interface LifeCycleInPagerPresenter extends LifeCyclePresenter {

        /**
         * 页面的状态，某些情况下，用户的action会有影响如viewpager等
         * 当前页面被选择
         *
         * @param position
         */
        void onPageSelected(int position);

        /**
         * 此刻，页面已经显示
         */
        void onPagerResume();

        /**
         * 此刻，页面将要隐藏
         */
        void onPagerPause();
    }
}
