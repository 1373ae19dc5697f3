/*
 * Lets an object hand out the view that shows its video.
 */
package com.sina.weibochaohua.video.interfaces;

import android.view.View;

public interface VideoViewProvider {
    View getVideoView();
}
