/*
 * Groups the page-level presenter and view types; each only extends its ChannelContract
 * counterpart and adds no members.
 */
package com.sina.weibochaohua.page.channel.mvp;

public interface ChannelPageContract {
    interface PresenterContract extends com.sina.weibochaohua.page.channel.ChannelContract.ChannelPresenter {
    }

    interface ViewContract extends com.sina.weibochaohua.page.channel.ChannelContract.ChannelView {
    }
}
