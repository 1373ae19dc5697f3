/*
 * Does no work of its own: it only tells a non-null listener that a feedback action started and
 * leaves all handling to that listener.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

public class FeedbackAction extends CommonAction
{
    @Override
    public String getType()
    {
        return "feedback";
    }

    @Override
    protected void action(PageContext context, ActionRunner.ActionListener listener)
    {
        if (listener != null)
        {
            listener.onStart(this, getType());
        }
    }
}
