/*
 * Marks an Animatable as a loading indicator without adding methods.
 */
package com.sina.weibochaohua.widget.loading;

import android.graphics.drawable.Animatable;

public interface LoadingIndicator extends Animatable {
}
