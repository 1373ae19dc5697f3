/*
 * Declares PageLifeCycle, a Callback that also receives a page's create, resume, pause,
 * save-state, destroy-view and destroy events.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.os.Bundle;

import com.sina.weibo.wcff.base.Callback;

/**
 * 生命周期的MVP
 */

public interface PageLifeCycleContract {

    interface PageLifeCycle extends Callback{
        void onCreate(Bundle savedState);

        void onDestroyView();

        void onSaveState(Bundle outState);

        void onResume();
        void onPause();
        void onDestroy();
    }

}
