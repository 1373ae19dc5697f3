/*
 * Channel fragment factory that ignores its string argument and builds every page as a
 * DefaultCardListFragment from the given bundle.
 */
package com.sina.weibochaohua.sdk;

import android.os.Bundle;

import com.sina.weibochaohua.card.fragment.PageFragmentContract;
import com.sina.weibochaohua.page.cardlist.DefaultCardListFragment;
import com.sina.weibochaohua.page.channel.ChannelContract;

public class CardListFragmentFactory implements ChannelContract.FragmentFactory {

    @Override
    public PageFragmentContract createFragment(String s, Bundle bundle) {
        return DefaultCardListFragment.newInstance(bundle);
    }

}
