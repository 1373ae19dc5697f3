/*
 * RelativeLayout that, when constructed, stores the ThemeManager instance in imageCache and calls
 * initSubviews. As a RefreshListener it answers onRefresh, but both initSubviews and onRefresh
 * have empty bodies.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;

public class MBlogMultiMediaView extends RelativeLayout implements RefreshListener{

  private ThemeManager imageCache;
  
  public MBlogMultiMediaView(Context context) {
    super(context);
    initComponents();
  }
  
  public MBlogMultiMediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initComponents();
  }
  
  private void initComponents() {
    imageCache = ThemeManager.getInstance(getContext());
    initSubviews();
  }
  
  private void initSubviews() {
    
  }
  
  @Override
  public void onRefresh() {

  }

}
