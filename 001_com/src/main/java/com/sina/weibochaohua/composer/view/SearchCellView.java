/*
 * Builds a search cell by inflating the search layout into itself and keeping its hint text view
 * in a public field, so callers can set the hint directly. Each of the three constructors runs the
 * same setup, which also gives the cell full-width, content-height layout params.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sina.weibo.lightning.widget.drawabletext.DrawableTextView;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.foundation.view.cellview.BaseCommonCellView;

public class SearchCellView extends BaseCommonCellView {
    public DrawableTextView hintView;

    public SearchCellView(Context context) {
        super(context);
        initView();

    }

    public SearchCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.ly_cell_search, this);
        hintView = (DrawableTextView) findViewById(R.id.tv_search_hint);

        // Any earlier layout params, including ones built from XML attributes, are replaced with
        // match-parent width and wrap-content height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }
}
