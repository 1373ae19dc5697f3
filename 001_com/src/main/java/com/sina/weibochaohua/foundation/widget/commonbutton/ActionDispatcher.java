/*
 * Builds an action for a button's action model through ActionFactory and runs it with the given
 * listener and extras. The model and listener of the latest call are kept in fields. A null model
 * returns at once.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.ActionFactory;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;

public class ActionDispatcher {
    private PageContext context;
    private ButtonActionModel actionModel;
    private BaseAction.EmptyListener listener;

    public ActionDispatcher(PageContext context) {
        this.context = context;
    }

    public void execute(ButtonActionModel actionModel, BaseAction.EmptyListener listener,
            Object... extras) {
        if (actionModel == null) {
            return;
        }
        this.actionModel = actionModel;
        this.listener = listener;
        BaseAction action = ActionFactory.create(this.actionModel, context);
        // If the factory gives no action, or the model reports a task still running, the call does
        // nothing and no listener is attached.
        if (action != null && !this.actionModel.isTaskRunning()) {
            action.setListener(this.listener);
            action.perform(this.actionModel, extras);
        }
    }

}
