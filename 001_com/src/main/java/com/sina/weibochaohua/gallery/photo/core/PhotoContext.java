package com.sina.weibochaohua.gallery.photo.core;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

/**
 * Context of one gallery page (a picture or a video), built on the gallery's page context.
 */
public class PhotoContext extends BaseContext {

    /**
     * Adds nothing to BaseContext; the type marks it as a gallery page's context for the photo
     * tasks.
     */
    public PhotoContext(PageContext weiboContext) {
        super(weiboContext);
    }
}
