/*
 * Connects a page's pull-down gestures to its outer scroller. Pull events from the fragment pass
 * through ScrollDelegate, which adds the page position before calling the listener registered
 * through ScrollController. setScroller records the scroller and position in ScrollStateHolder,
 * which tells the bound list view whenever either changes. bindViews may run before or after
 * setScroller, because setting the listener replays any scroller already known.
 */
package com.sina.weibochaohua.card.supertopic;

import com.sina.weibochaohua.card.supertopic.view.ProfileListView;
import com.sina.weibochaohua.card.supertopic.view.ProfilePullDownView;
import com.sina.weibochaohua.sdk.view.mhvp.OuterScroller;
import com.sina.weibochaohua.sdk.view.mhvp.ScrollerListener;

public class ScrollHelper {
    private ScrollDelegate contentListener = new ScrollDelegate();
    private ScrollStateHolder scrollState = new ScrollStateHolder();
    public void bindViews(ProfileListView listView,ProfilePullDownView pullDownView) {
        // The list view also becomes the scroller listener, so scroller changes reach it directly.
        listView.setReceiveView(pullDownView);
        scrollState.setListener(listView);
    }

    public void onPullPosition(int parallax,int offsetY,boolean stable,boolean isTop) {
        contentListener.onPullPosition(parallax, offsetY, stable,isTop);
    }

    public void onPullRelease(int parallax,int offsetY,boolean stable,boolean isTop) {
        contentListener.onPullRelease(parallax, offsetY, stable,isTop);
    }

    public void onScrollIdle() {
        contentListener.onScrollIdle();
    }

    public ScrollController getScrollController() {
        return contentListener;
    }

    private class ScrollDelegate implements ScrollController {
        private ScrollListener listener;
        /**
         * Stays -1 until setScroller runs, so earlier pull events carry position -1.
         */
        private int position = -1;

        @Override
        public void setScroller(OuterScroller scroller,int position) {
            scrollState.update(scroller,position);
            this.position = position;
        }

        @Override
        public void setListener(ScrollListener listener) {
            this.listener = listener;
        }

        public void onPullPosition(int parallax,int offsetY,boolean stable,boolean isTop) {
            // Pull events are dropped while no listener is registered.
            if (listener != null) {
                listener.onPullPosition(position,parallax,offsetY,stable,isTop);
            }
        }

        public void onPullRelease(int parallax,int offsetY,boolean stable,boolean isTop) {
            if (listener != null) {
                listener.onPullRelease(position,parallax,offsetY,stable,isTop);
            }
        }

        public void onScrollIdle() {
            if (listener != null) {
                listener.onScrollIdle();
            }
        }

    }

    private class ScrollStateHolder {
        private OuterScroller scroller;
        private int position;
        private ScrollerListener listener;

        public void update(OuterScroller scroller, int position) {
            // Notifies only when the scroller object or the position changes: (A, 2) then (A, 2)
            // notifies once, and (A, 3) notifies again. With the initial state, update(null, 0)
            // does nothing.
            if(this.scroller != scroller || this.position != position) {
                this.scroller = scroller;
                this.position = position;
                if (listener != null) {
                    listener.onScrollerChanged(this.scroller, this.position);
                }
            }
        }

        public void setListener(ScrollerListener listener) {
            this.listener = listener;
            // Replays the current pair to a newly set listener, but only once a scroller is known.
            if (listener != null && scroller != null) {
                listener.onScrollerChanged(scroller, position);
            }
        }
    }
}
