/*
 * Opens the action's path as a scheme through the page context when the path is non-empty; a null
 * or empty path does nothing.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.SchemeHelper;

/**
 * 处理链接
 */
public class LinkAction2 extends BaseAction {

    public LinkAction2(final PageContext context) {
        super(context);
    }

    @Override
    protected void run(final Object... extras) {

        if (!TextUtils.isEmpty(actionModel.getPath())){
            SchemeHelper.openSchemeFromWeiboContext(getContext(), actionModel.getPath());
        }

    }
}
