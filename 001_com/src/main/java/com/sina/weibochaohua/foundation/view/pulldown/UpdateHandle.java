package com.sina.weibochaohua.foundation.view.pulldown;

/**
 * Told by a PullDownView when the user pulled far enough to ask for a refresh.
 */
public interface UpdateHandle {
    /**
     * Called by update() and by a release past the header height; never by showRefreshing or
     * endUpdate.
     */
    void onUpdate();
}
