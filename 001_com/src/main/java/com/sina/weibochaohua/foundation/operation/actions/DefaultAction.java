/*
 * Does nothing but call ToastUtils.showIfDebug with its class name; the listener veto and logging
 * in CommonAction.doAction still apply.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

public class DefaultAction extends CommonAction {

    @Override
    public String getType() {
        return TYPE_DEFAULT;
    }

    @Override
    public void action(PageContext context, ActionRunner.ActionListener listener) {
        ToastUtils.showIfDebug("DefaultAction");
    }
}
