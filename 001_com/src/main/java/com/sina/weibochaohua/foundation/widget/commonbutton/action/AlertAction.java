/*
 * Hands the action model to the hosting activity when that activity implements the nested listener
 * interface; otherwise the action does nothing.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;

public class AlertAction extends BaseAction {

    public AlertAction(PageContext context) {
        super(context);
    }

    @Override
    protected void run(final Object... extras) {
        PageContext context = getContext();

        // The instanceof test is also false for a null activity, so nothing happens in that case.
        if (context.getActivity() instanceof AlertListener) {
            AlertListener activity = (AlertListener) context.getActivity();

            activity.onAlert(actionModel);
        }
    }

    /**
     * Implemented by the activity that should react; onAlert receives the model that perform
     * stored.
     */
    public interface AlertListener {

        void onAlert(ButtonActionModel action);

    }
}
