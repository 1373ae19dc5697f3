/*
 * A cell view that draws a thin divider line and lets a SimpleCellStyle restyle it. initView
 * creates the divider with a fallback height, full width and a fixed color, and keeps those
 * fallbacks in fields. applyStyle then either applies the style's divider color, size and margins
 * plus the cell padding, or, for a null or other style, restores every fallback.
 */
package com.sina.weibochaohua.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.contact.R;
import com.sina.weibochaohua.contact.model.SimpleCell;
import com.sina.weibochaohua.foundation.view.cellview.BaseCellView;
import com.sina.weibochaohua.foundation.view.cellview.Style;

public class SimpleCellView extends BaseCellView{

    public View divider;
    /**
     * Fallback divider size and color, captured once in initView and reused whenever a style
     * leaves a value unset.
     */
    private int dividerHeight;
    private int dividerWidth;
    private int dividerColor;

    public SimpleCellView(Context context) {
        super(context);
        initView();
    }

    public SimpleCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
         dividerHeight = DensityUtils.dp2px(0.5f);
         dividerWidth=FrameLayout.LayoutParams.MATCH_PARENT;
        dividerColor=getResources().getColor(R.color.color_e6e6e6);

        divider=new View(getContext());
        FrameLayout.LayoutParams layoutParams=generateDefaultLayoutParams();
        layoutParams.height=dividerHeight;
        divider.setBackgroundColor(dividerColor);
        addView(divider,layoutParams);
    }

    @Override
    public void applyStyle(Style mStyle) {
        super.applyStyle(mStyle);
        if(mStyle!=null && mStyle instanceof SimpleCell.SimpleCellStyle){

            if (mStyle.getPadding() != null) {
                setPadding(mStyle.getPadding()[0], mStyle.getPadding()[1], mStyle.getPadding()[2], mStyle.getPadding()[3]);
            }else {
                setPadding(0,0,0,0);
            }
            SimpleCell.SimpleCellStyle  simpleCellStyle= (SimpleCell.SimpleCellStyle) mStyle;
            // Integer.MIN_VALUE marks an unset divider color, so the divider falls back to the
            // color read in initView.
            if (simpleCellStyle.getDividerColorInt() != Integer.MIN_VALUE) {
                divider.setBackgroundColor(simpleCellStyle.getDividerColorInt());
            }else {
                divider.setBackgroundColor(dividerColor);
            }
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) divider.getLayoutParams();
            if(layoutParams!=null){
                // Float.MIN_VALUE marks an unset dimension. A set value is in dp, so a
                // dividerHeight of 1 becomes DensityUtils.dp2px(1) pixels, while an unset one
                // keeps the fallback of dp2px(0.5).
                if(simpleCellStyle.dividerHeight!=Float.MIN_VALUE){
                    layoutParams.height=DensityUtils.dp2px(simpleCellStyle.dividerHeight);
                }else {
                    layoutParams.height=dividerHeight;
                }
                if(simpleCellStyle.dividerWidth!=Float.MIN_VALUE){
                    layoutParams.width=DensityUtils.dp2px(simpleCellStyle.dividerWidth);
                }else {
                    layoutParams.width=dividerWidth;
                }
                // The four margin values go to setMargins as left, top, right and bottom. A null
                // array clears the margins, so margins from an earlier style do not carry over.
                if(mStyle.getMargin()!=null){
                    layoutParams.setMargins(mStyle.getMargin()[0],mStyle.getMargin()[1],mStyle.getMargin()[2],mStyle.getMargin()[3]);
                }else {
                    layoutParams.setMargins(0,0,0,0);
                }
                divider.setLayoutParams(layoutParams);
            }
        }else {
            // A null or non-SimpleCellStyle style resets color, size, margins and padding, so
            // nothing from a previous style remains.
            divider.setBackgroundColor(dividerColor);
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.height = dividerHeight;
            layoutParams.width=dividerWidth;
            layoutParams.setMargins(0,0,0,0);
            setPadding(0,0,0,0);
            divider.setLayoutParams(layoutParams);
        }
    }
}
