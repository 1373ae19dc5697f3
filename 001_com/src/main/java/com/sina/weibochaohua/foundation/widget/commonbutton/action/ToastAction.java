/*
 * Shows the params title as a long toast; when params are missing, nothing is shown.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;

/**
 * 处理Toast
 */
public class ToastAction extends BaseAction {

    public ToastAction(final PageContext context) {
        super(context);
    }

    @Override
    protected void run(final Object... extras) {
        if (actionModel.getParams()!=null){
            ToastUtils.showLong(actionModel.getParams().getTitle());
        }
    }
}
