package com.sina.weibochaohua.video.detect;

import android.view.View;

/**
 * 可视检测视图提供者；例如rv_item中的PlayerView
 *
 */

public interface DetectedViewProvider {

    /**
     * 被检测的View
     */
    View getDetectedView();

}
