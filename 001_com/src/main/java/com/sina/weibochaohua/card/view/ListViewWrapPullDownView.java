/*
 * A pull-down container that lays its child out shifted up by the current pull distance and passes
 * each pull move to an optional listener. The listener gets the same pullDistance value the layout
 * uses.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.sdk.utils.ViewSizeUtils;

public class ListViewWrapPullDownView extends PullDownView{
    private CardListPullDownListener listener;
    public ListViewWrapPullDownView(Context context) {
        super(context);
    }
    public ListViewWrapPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardListPullDownListener(CardListPullDownListener listener)
    {
        this.listener =listener;
    }

    @Override
    protected void computeChildLayoutRect(Rect rect) {
        // The height stays the content height. Example: pullDistance 100 with content height 1000
        // gives top -100 and bottom 900.
        rect.set(0, -pullDistance, ViewSizeUtils.getContentWidth(this), ViewSizeUtils.getContentHeight(this) - pullDistance);
    }
    @Override
    protected void onPullMoved() {
        // The superclass runs its own move handling before the listener sees the distance.
        super.onPullMoved();

        if(listener!=null)
        {
            listener.onPullDown(pullDistance);
        }
    }

    public interface CardListPullDownListener{
        public void onPullDown(int moved);
    }
}
