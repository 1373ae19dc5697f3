/*
 * Fragment that defers loading its content until it is both created and visible to the user. It
 * calls onLazyLoad at most once per view lifetime unless forced. onActivityCreated and
 * setUserVisibleHint each record their half of the condition and then try to load, so whichever
 * arrives last triggers it. onDestroyView clears all flags so a recreated view loads again.
 * Subclasses override the three empty hooks.
 */
package com.sina.weibo.lightning.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sina.weibo.wcfc.util.Logger;

public class LazyPagerFragment extends Fragment {

    protected boolean created;
    protected boolean loaded;
    protected boolean visible;

    protected Bundle savedState;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        created = false;
        loaded = false;
        visible = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("onActivityCreated");
        // Kept so the deferred onLazyLoad still receives the saved state even when it runs later,
        // from setUserVisibleHint.
        savedState = savedInstanceState;
        created = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visible = isVisibleToUser;
        tryLoad();

        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }

    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    public void onLazyLoad(Bundle savedinstance) {
    }


    public boolean tryLoad() {
        return loadIfNeeded(false);
    }

    public boolean loadIfNeeded(boolean force) {
        // With force true the load repeats even after it has run, but still only while visible and
        // created.
        if (visible && created && (!loaded || force)) {
            onLazyLoad(savedState);
            loaded = true;
            return true;
        }
        return false;
    }
}
