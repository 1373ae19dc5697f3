/*
 * Declares the roles of a channel page: an adapter that holds a channel list and one page fragment
 * per position, factories for adapters and fragments, a presenter that loads, retries and
 * releases, and a view that shows loading, channels and errors and reports retries and channel
 * choices back through its listeners.
 */
package com.sina.weibochaohua.page.channel;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.fragment.PageFragmentContract;
import com.sina.weibochaohua.sdk.model.ChannelList;

import java.io.Serializable;
import java.util.List;

public interface ChannelContract {


    interface ChannelAdapter {
        void setChannelList(ChannelList t);

        void setFragments(List<PageFragmentContract> fragments);

        PageFragmentContract getFragment(int position);

        /**
         * Exposes the underlying PagerAdapter so it can be set on a ViewPager.
         */
        PagerAdapter getAdapter();
    }

    interface AdapterFactory {
        ChannelAdapter createAdapter(FragmentManager fm);
    }


    interface ChannelPresenter extends FragmentListeners.CardLoader {
        void loadData();

        void release();

        void onRetry();

        void setOutputResultListener(com.sina.weibochaohua.card.fragment.PageBaseFragment.OutputResultListener outputResultListener);
    }


    interface FragmentFactory {
        /**
         * Builds one page fragment from a fid and its extras.
         */
        PageFragmentContract createFragment(String fid, Bundle extras);
    }

    interface ChannelView {
        void showLoading();

        void hideLoading();

        void showChannels(ChannelList list, int defaultSelect);

        void setInitData(String title, String description, Serializable params);

        void setInitParams(String title, String description, String positive);

        void showError(Throwable e);

        void setRetryListener(RetryListener listener);

        void setChannelSelectListener(ChannelSelectListener listener);

        interface RetryListener {
            void onRetry();
        }

        interface ChannelSelectListener {
            /**
             * Receives the whole channel list together with the chosen index.
             */
            void onChannelSelected(ChannelList channelList, int index);
        }
    }
}
