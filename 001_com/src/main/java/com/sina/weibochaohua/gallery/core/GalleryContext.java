/*
 * Page context for the gallery module: wraps a PageContext through BaseContext and exposes a
 * GalleryFragment getter.
 */
package com.sina.weibochaohua.gallery.core;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.gallery.GalleryFragment;

/**
 * 定义`查看大图`功能模块的Context。
 */
public class GalleryContext extends BaseContext {

    private GalleryFragment fragment;

    public GalleryContext(PageContext weiboContext) {
        super(weiboContext);
    }

    public GalleryFragment getFragment() {
        return fragment;
    }
}
