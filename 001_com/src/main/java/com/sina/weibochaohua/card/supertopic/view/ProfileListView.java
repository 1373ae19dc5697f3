package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sina.weibochaohua.sdk.view.mhvp.OuterScroller;
import com.sina.weibochaohua.sdk.view.mhvp.ScrollerListener;

/**
 * Card list of one super-topic tab. It registers with the page's outer scroller under its page
 * position, so the page can scroll it.
 */
public class ProfileListView extends ListView implements ScrollerListener {
    private ProfilePullDownView receiveView;
    private OuterScroller outerScroller;
    /**
     * This is -1 until an outer scroller hands over a position.
     */
    private int position = -1;

    public ProfileListView(Context context) {
        super(context);
    }

    public ProfileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pull-down view that wraps this list.
     */
    public void setReceiveView(ProfilePullDownView receiveView) {
        this.receiveView = receiveView;
    }

    public ProfilePullDownView getReceiveView() {
        return receiveView;
    }

    @Override
    public void onScrollerChanged(OuterScroller scroller, int position) {
        this.outerScroller = scroller;
        this.position = position;
        // A null scroller only clears the binding here. Any earlier scroller keeps its weak entry
        // for this list.
        if (scroller != null) {
            scroller.registerInnerScroller(position, this);
        }
    }

    public OuterScroller getOuterScroller() {
        return outerScroller;
    }

    public int getPosition() {
        return position;
    }
}
