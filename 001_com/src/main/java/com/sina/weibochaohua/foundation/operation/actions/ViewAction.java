package com.sina.weibochaohua.foundation.operation.actions;

/**
 * A "view" action: opens the page its scheme names, the same way a link does.
 */
public class ViewAction extends LinkAction {

    /**
     * Same as VideoAction apart from the type string reported here.
     */
    @Override
    public String getType() {
        return TYPE_VIEW;
    }
}
