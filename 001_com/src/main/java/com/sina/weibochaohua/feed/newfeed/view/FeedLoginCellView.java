/*
 * Inflates the login cell layout into itself from both constructors, so the cell builds the same
 * way whether created in code or from XML.
 */
package com.sina.weibochaohua.feed.newfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sina.weibochaohua.feed.R;

/**
 * @desc 用户登录cell
 */

public class FeedLoginCellView extends RelativeLayout
{

	public FeedLoginCellView(Context context) {
        super(context);
        initView();
        
    }

    public FeedLoginCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        // Passing true for attachToRoot makes the inflated views children of this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.feed_login_layout,this,true);
    }

	
}
