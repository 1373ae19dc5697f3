/*
 * Callback invoked with a clicked item view and its position.
 */
package com.sina.weibochaohua.page;

import android.view.View;

/**
 * 条目点击回调
 */

public interface PageItemClickListener {
    void onItemClick(View itemView,int position);
}
