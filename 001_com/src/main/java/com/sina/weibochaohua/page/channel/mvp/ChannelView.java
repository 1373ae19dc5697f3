/*
 * Adds a loading indicator to the base channel page view: the view with id empty_loading_view
 * inside the container. The indicator is looked up on first show and then reused. It is not shown
 * while an empty guide is present, and it is hidden by hideLoading and whenever the empty guide is
 * hidden.
 */
package com.sina.weibochaohua.page.channel.mvp;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.channel.ChannelPagePresenter;
import com.sina.weibochaohua.page.channel.view.ChannelCardListTabLayout;

public class ChannelView extends ChannelPagePresenter implements ChannelPageContract.ViewContract {
    private View loadingView;

    public ChannelView(PageContext context, FragmentManager fm, RelativeLayout root,
                        ChannelCardListTabLayout tab, ViewPager pager) {
        super(context, fm, root, tab, pager);
    }

    @Override
    protected void hideEmptyGuide() {
        super.hideEmptyGuide();
        // Hiding the empty guide also hides the loading view.
        requestRetry();
    }

    @Override
    public void showLoading() {
        if (!hasEmptyGuide()) {
            setupViews();
        }
    }

    @Override
    public void hideLoading() {
        requestRetry();
    }

    private void setupViews() {
        if (loadingView == null) {
            loadingView = getContainer().findViewById(R.id.empty_loading_view);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void requestRetry() {
        // The null check covers hideLoading calls made before showLoading has ever looked up the
        // view.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
