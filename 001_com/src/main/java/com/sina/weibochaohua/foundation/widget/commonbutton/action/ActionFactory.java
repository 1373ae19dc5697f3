/*
 * Maps a button action's type string to a new handler bound to the given page context. Matching is
 * exact and case-sensitive, and a fresh instance is built on each call. The handler gets no model
 * here; perform supplies it later.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;

/**
 * 创建action
 */
public class ActionFactory {

    /**
     * 创建一个action
     *
     * @param actionModel 操作数据
     * @param context     执行上下文
     * @return BaseAction对象
     */
    public static BaseAction create(ButtonActionModel actionModel,
            PageContext context) {
        // If either argument is missing the result is null. Any type not matched below, including
        // a null type, also gives null, so callers must check the result.
        if (actionModel == null || context == null) {
            return null;
        }

        // 链接
        if ("link".equals(actionModel.getType())) {
            return new LinkAction2(context);
        }

        // 本地操作
        else if ("local".equals(actionModel.getType())) {
            return new LocalAction(context);
        }

        // 网络请求需要执行的操作
        else if ("request".equals(actionModel.getType())) {
            return new RequestAction(context);
        }

        // 弹框需要执行的操作
        else if ("alert".equals(actionModel.getType())) {
            return new AlertAction(context);
        }

        else if ("toast".equals(actionModel.getType())) {
            return new ToastAction(context);
        }

        // 弹出选择框需要执行的操作
        else if ("sheet".equals(actionModel.getType())) {
            return new SheetAction(context);
        }

        return null;
    }

}
