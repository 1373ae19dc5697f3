/*
 * Builds a controller view from a context, together with the FrameLayout parameters to pair with
 * it.
 */
package com.sina.weibochaohua.video.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public interface ControllerViewFactory{
  View createView(Context context);
  FrameLayout.LayoutParams createLayoutParams();
}
