/*
 * Toolbar that fills FullToolBar's content frame with a page indicator and a drop-down arrow. It
 * reports two events to a single IndicatorBarListener: clicks on the arrow and double clicks on an
 * indicator title. Arrow clicks go through onClick and double clicks through onDoubleClick, and
 * both forward only when a listener has been set.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sina.weibo.lightning.widget.CommonMagicIndocator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.sina.weibo.widget.R;

public class IndicatorToolbar extends FullToolBar implements View.OnClickListener, CommonMagicIndocator.OnDoubleClickListener {

    private CommonMagicIndocator indicator;
    private AppCompatImageView dropIcon;
    private IndicatorBarListener listener;

    private Animation showAnimation;
    private Animation hideAnimation;

    public interface IndicatorBarListener {

        void onDropClick();

        void onTitleSelected(SimplePagerTitleView view);
    }

    public IndicatorToolbar(Context context) {
        super(context);
        initViews();
    }

    public IndicatorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IndicatorToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs after FullToolBar's constructor has inflated its own layout, so the content frame and
     * divider already exist. The indicator layout is inflated without a parent and added to fill
     * the content frame; its views are then found through this toolbar's tree.
     */
    private void initViews() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.ly_indicator_bar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(view, params);
        indicator = (CommonMagicIndocator) findViewById(R.id.indicator);
        indicator.setCurrentDoubleClickListener(this);
        dropIcon = (AppCompatImageView) findViewById(R.id.iv_drop);
        // The arrow starts hidden, but it already has its icon and click handler.
        dropIcon.setVisibility(View.GONE);
        dropIcon.setImageResource(R.drawable.common_icon_down_arrow);
        dropIcon.setOnClickListener(this);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.indicator_arrow_up);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.indicator_arrow_down);
        dividerView.setBackgroundColor(getResources().getColor(R.color.color_e6e6e6));
    }



    @Override
    public void onClick(View v) {
        // Only clicks on the arrow are forwarded; any other view that uses this listener is
        // ignored.
        if (v == dropIcon && listener != null) {
            listener.onDropClick();
        }
    }

    /**
     * A double click on a title is reported to the listener as a title selection.
     */
    @Override
    public void onDoubleClick(SimplePagerTitleView view) {
        if (listener != null) {
            listener.onTitleSelected(view);
        }
    }

    public void setIndicatorBarListener(IndicatorBarListener mIndicatorBarListener) {
        listener = mIndicatorBarListener;
    }
}
