/*
 * Small replacement for the MagicIndicator library's tab title contract (library not served).
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's title contract also has onEnter and onLeave for drag progress; this stub has only
 * these two.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
