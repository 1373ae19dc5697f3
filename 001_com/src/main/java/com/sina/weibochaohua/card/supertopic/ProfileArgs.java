/*
 * Builds and reads the fragment argument Bundle for a profile page: setters chain by returning
 * this, and toBundle writes the fields under keys that the static getters read back.
 */
package com.sina.weibochaohua.card.supertopic;

import android.os.Bundle;

import com.sina.weibochaohua.card.supertopic.models.ChannelItem;
import com.sina.weibochaohua.sdk.utils.FragmentArgs;

public class ProfileArgs extends FragmentArgs{
    private ChannelItem channelItem;
    private String uid;
    private int headStableHeight;
    private int bottomHeight;

    /**
     * Returns null when the bundle has no "tab_item" entry.
     */
    public static ChannelItem getChannelItem(Bundle arg) {
        return (ChannelItem) arg.getSerializable("tab_item");
    }

    /**
     * A missing key reads as 0, as Bundle.getInt does for absent entries.
     */
    public static int getHeadStableHeight(Bundle args) {
        return args.getInt("head_stable_height");
    }

    public static int getBottomHeight(Bundle args) {
        return args.getInt("bottom_height");
    }

    public ProfileArgs setChannelItem(ChannelItem tabItem) {
        this.channelItem = tabItem;
        return this;
    }

    public ProfileArgs setHeadStableHeight(int headStableHeight) {
        this.headStableHeight = headStableHeight;
        return this;
    }

    @Override
    public Bundle toBundle() {
        // Starts from the superclass bundle so its entries are kept; each key here must match its
        // static getter, e.g. "head_stable_height".
        Bundle bundle = super.toBundle();
        bundle.putSerializable("tab_item", channelItem);
        bundle.putString("uid", uid);
        bundle.putInt("head_stable_height", headStableHeight);
        bundle.putInt("bottom_height", bottomHeight);
        return bundle;
    }
}
