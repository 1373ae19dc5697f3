/*
 * Turns a list of page fragments and a list of channels into the pages and tab titles of a
 * ViewPager, matching the two lists by index. setFragments replaces the pages and notifies the
 * pager. setChannelList only stores the titles and sends no notification, so it should be called
 * before the pages are refreshed. The nested factory builds the adapter for the channel contract.
 */
package com.sina.weibochaohua.page.channel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.sina.weibochaohua.card.fragment.PageFragmentContract;
import com.sina.weibochaohua.page.channel.ChannelContract;
import com.sina.weibochaohua.sdk.model.Channel;
import com.sina.weibochaohua.sdk.model.ChannelList;

import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter implements ChannelContract.ChannelAdapter {
    private List<? extends PageFragmentContract> fragments;
    private List<Channel> channels;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public PagerAdapter getAdapter() {
        return this;
    }

    @Override
    public void setFragments(List<PageFragmentContract> newFragments) {
        this.fragments = newFragments;
        notifyDataSetChanged();
    }

    @Override
    public void setChannelList(ChannelList channels) {
        // An empty ChannelList sets the titles to null instead of keeping the old list, so
        // getPageTitle then returns an empty string for every position.
        this.channels = (ChannelList.isEmpty(channels) == true ? null : channels.getUserChannel_list());
    }

    @Override
    public PageFragmentContract getFragment(int currentItem) {
        Fragment fragment = getItem(currentItem);
        // Returns null when the page at that index does not implement PageFragmentContract.
        return fragment instanceof PageFragmentContract ? (PageFragmentContract) fragment : null;
    }

    @Override
    public Fragment getItem(int position) {
        // Each element must also be a Fragment subclass, or this cast throws. The pager asks only
        // for positions below getCount, which is 0 while fragments is null.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged in
        // setFragments destroys and rebuilds the pages instead of keeping the old fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched by index, so position 3 with only two channels yields an empty
        // string.
        return channels != null && channels.size() > position ? channels.get(position).getName() : "";
    }

    public static class ChannelPagerAdapterFactory implements ChannelContract.AdapterFactory {
        @Override
        public ChannelContract.ChannelAdapter createAdapter(FragmentManager fm) {
            return createPagerAdapter(fm);
        }

        public ChannelPagerAdapter createPagerAdapter(FragmentManager manager) {
            return new ChannelPagerAdapter(manager);
        }
    }
}
