package com.sina.weibochaohua.foundation.operation.actions;

/**
 * A "video" action: opens the player page its scheme names, the same way a link does.
 */
public class VideoAction extends LinkAction {

    /**
     * Only the reported type differs; opening the scheme is inherited from LinkAction.
     */
    @Override
    public String getType() {
        return TYPE_VIDEO;
    }
}
