/*
 * Callback contract that receives a picture grid item with its new width and height.
 */
package com.sina.weibochaohua.feed.view;

import com.sina.weibochaohua.sdk.utils.PicGridLoader;

public interface SizeListener {
    void onSizeChanged(PicGridLoader.PicItem item, int width, int height);
}
