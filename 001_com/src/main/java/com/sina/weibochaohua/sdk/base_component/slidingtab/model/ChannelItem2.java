/*
 * Tab entry with an id, a name and a flag; TabEditView keeps mustShow tabs in the user grid.
 */
package com.sina.weibochaohua.sdk.base_component.slidingtab.model;

public interface ChannelItem2 {

    String getId();

    String getName();

    boolean mustShow();
}
