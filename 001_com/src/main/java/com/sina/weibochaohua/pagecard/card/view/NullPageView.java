/*
 * An empty card view: it creates no children, binds nothing, does nothing on refresh and reports
 * view type 0, so it shows only what BaseSmallPageView itself provides.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.util.AttributeSet;

public class NullPageView extends BaseSmallPageView {
    public NullPageView(Context context) {
        super(context);
    }

    public NullPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildViews() {

    }

    @Override
    protected void bindData() {

    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onRefresh() {

    }
}
