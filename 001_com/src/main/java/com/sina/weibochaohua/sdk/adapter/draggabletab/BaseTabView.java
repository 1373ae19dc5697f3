/*
 * Abstract tab view that builds its content once in initView: the subclass's getView supplies the
 * child, which is added at full width and wrapped to its height. initView runs inside every
 * constructor, before subclass fields are assigned and before skinManager is created, so getView
 * must not rely on either.
 */
package com.sina.weibochaohua.sdk.adapter.draggabletab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibochaohua.util.ResourceHelper;

public abstract class BaseTabView<T> extends FrameLayout implements Draggable<T> {

    protected ResourceHelper skinManager;
    protected View contentView;
    
    public BaseTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public BaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseTabView(Context context) {
        super(context);
        initView();
    }
    
    protected void initView(){
        contentView = getView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView,params);
        skinManager = ResourceHelper.create(getContext());
    }
    
    protected abstract View getView();

}
