/*
 * Base for frame fragments that, on becoming visible, report the page context's activity and the
 * subclass's trackable flag to the shared status bar helper; setContext must run before that,
 * since the context is dereferenced there.
 */
package com.sina.weibochaohua.card.fragment;

import android.support.v4.app.Fragment;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.PageContext;

public abstract class BaseFrameFragment extends Fragment {
    protected PageContext context;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当前Fragment对用户可见
        if (isVisibleToUser) {
            StatusBarHelper.getInstance().onPageVisible(context.getActivity(), isTrackable());
        }
    }

    public void setContext(PageContext context) {
        this.context = context;
    }

    public abstract boolean isTrackable();
}
