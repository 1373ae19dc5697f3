package com.sina.weibochaohua.page.channel;

import android.os.Bundle;
import android.support.v4.app.m;
import android.support.v4.view.p;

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

        p getAdapter();
    }

    interface AdapterFactory {
        ChannelAdapter createAdapter(m fm);
    }


    /**
     * The presenter also serves as the fragment's CardLoader, returned from getLoader.
     */
    interface ChannelPresenter extends FragmentListeners.CardLoader {
        void loadData();

        void release();
    }


    interface FragmentFactory {
        PageFragmentContract createFragment(String fid, Bundle extras);
    }

    interface ChannelView {
        void showLoading();

        void hideLoading();

        /**
         * defaultSelect is the index of the channel in the list to select at first.
         */
        void showChannels(ChannelList list, int defaultSelect);

        void showMessage(String title, String description, Serializable params);

        void showToast(String title, String description, String positive);

        void showError(Throwable e);

        void setRetryListener(RetryListener listener);

        void setSelectListener(ChannelSelectListener listener);

        interface RetryListener {
            void onRetry();
        }

        interface ChannelSelectListener {
            /**
             * index is the position within channelList of the selected channel.
             */
            void onChannelSelected(ChannelList channelList, int index);
        }
    }
}
