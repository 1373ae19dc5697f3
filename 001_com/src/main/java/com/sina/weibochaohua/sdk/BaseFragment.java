/*
 * Works out whether this fragment can really be seen by the user, from four things: whether it is
 * resumed, whether it is hidden, the user-visible hint set by a ViewPager, and whether any
 * ancestor fragment is hidden. Every change goes through dispatchVisibility, which stores the new
 * state, can pass it down to child BaseFragments, runs onFirstVisible once and then reports
 * onVisibilityChanged. onResume and onPause change only this fragment. onHiddenChanged and
 * setUserVisibleHint act only while the fragment is resumed, and they also pass the change to
 * children.
 */
package com.sina.weibochaohua.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sina.weibochaohua.card.fragment.FragmentListeners.LoaderCallback;

import java.util.List;

/**
 * 重写Fragment父类中的方法，使其具有下面的特性
 * 基于ViewPager切换及显示隐藏时用户可感知的显示隐藏状态，而不是整个嵌套的Fragment中的显示隐藏状态，
 * 并在首次可见及可见状态变化时回调onFirstVisible和onVisibilityChanged
 */
public class BaseFragment extends Fragment {
    /**
     * Starts true and is cleared on the first dispatch of true. It is set back to true in
     * onDestroyView only when the reset option is on.
     */
    private boolean firstVisible = true;
    private boolean visible;
    private boolean resetFirstVisibleOnDestroyView;
    protected LoaderCallback cardFragment;
    // 最近一次setUserVisibleHint传入的值
    private boolean userVisibleHintFlag = true;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reset option on, a fragment whose view is destroyed and rebuilt gets
        // onFirstVisible again the next time it is shown.
        if (resetFirstVisibleOnDestroyView) {
            firstVisible = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果Fragment恢复时仍处于显示状态，直接设置可见状态
        if (!visible && isParentVisible() && !isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports invisible without cascading to children, because child fragments receive
        // their own onPause.
        if (visible) {
            dispatchVisibility(false, false);
        }
    }

    //Fragment嵌套时，递归向上查找父Fragment的显示状态
    private boolean isParentVisible() {
        // Walks up through every ancestor. One hidden ancestor, or one with a false hint, makes
        // the result false; a fragment with no parent gives true.
        for (Fragment fragment = getParentFragment(); fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden() || !fragment.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is dispatched before the fragment is resumed. onResume checks the state again
        // later.
        if (isResumed()) {
            if (visible && hidden) {
                dispatchVisibility(false, true);
            } else if (!visible && !hidden) {
                dispatchVisibility(true, true);
            }
        }
    }

    /**
     * 判断Fragment是否可见
     *
     * @return Fragment的内容是否被用户可视
     */
    @Override
    public boolean getUserVisibleHint() {
        // userVisibleHintFlag starts true, so this returns true until setUserVisibleHint(false) is
        // called; after that both sources stay false until the hint is set true again.
        return super.getUserVisibleHint() || userVisibleHintFlag;
    }

    /**
     * viewpager切换时触发的回调
     *
     * @param isVisibleToUser viewpager切换到当前fragment的时候为true，切换出去的时候为false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHintFlag = isVisibleToUser;
        // Before resume the new flag is only recorded, and onResume applies it. While resumed, a
        // real change flips visibility and cascades to children.
        if (isResumed()) {
            if (visible && !isVisibleToUser) {
                dispatchVisibility(false, true);
            } else if (!visible && isVisibleToUser) {
                dispatchVisibility(true, true);
            }
        }
    }

    /**
     * 设置onDestroyView调用时是否重置firstVisible
     *
     * @param resetFirstVisibleOnDestroyView onDestroyView调用时是否重置firstVisible
     */
    public void setResetFirstVisibleOnDestroyView(boolean resetFirstVisibleOnDestroyView) {
        this.resetFirstVisibleOnDestroyView = resetFirstVisibleOnDestroyView;
    }

    protected void onFirstVisible() {

    }

    /**
     * Sets the flag before recursing. Children are reached only when dispatchChild is true, and
     * only those that are not hidden and have a true hint. Each child recurses with dispatchChild
     * true, so the whole visible subtree changes, and the children's callbacks run before this
     * fragment's own.
     */
    private void dispatchVisibility(boolean fragmentVisible, boolean dispatchChild) {
        visible = fragmentVisible;
        if (dispatchChild) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BaseFragment && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                            ((BaseFragment) fragment).dispatchVisibility(fragmentVisible, true);
                        }
                    }
                }
            }
        }
        // Example: show, hide, show calls onFirstVisible once and onVisibilityChanged three times,
        // with true, false, true.
        if (visible && firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }
        onVisibilityChanged(visible);
    }

    public void onVisibilityChanged(boolean visible) {

    }

}
