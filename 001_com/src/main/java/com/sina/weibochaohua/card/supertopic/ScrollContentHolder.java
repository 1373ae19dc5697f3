/*
 * Holds a placeholder content view and an empty view for a page inside an outer scroller, and
 * works out how tall that content should be. getHeight resolves a height mode or a fixed size,
 * adds an offset and caps the sum at the scroller's visible area. The content and empty views are
 * created lazily from the stored context, and a view passed to setCustomView serves as the empty
 * view.
 */
package com.sina.weibochaohua.card.supertopic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.view.mhvp.MhvpUtils;
import com.sina.weibochaohua.sdk.view.mhvp.OuterScroller;

public class ScrollContentHolder {
    View customEmptyView;
    private View customView;
    /**
     * The default of -1 selects the scroller's visible area until setHeight changes it.
     */
    private int height = -1;
    private int offset;
    private int bottomOffset;
    public View contentView;
    OuterScroller outerScroller;
    Context context;
    int backgroundColor = Color.TRANSPARENT;

    public View getCustomView() {
        return customView;
    }

    /**
     * Prefers the custom view, then a cached plain View, and otherwise creates one once and reuses
     * it afterwards.
     */
    public View getEmptyView() {
        if(customView != null) {
            return customView;
        }
        if(customEmptyView != null) {
            return customEmptyView;
        }
        customEmptyView = new View(context);
        return customEmptyView;
    }

    public int getHeight() {
        int height;
        // -2: measured height of the empty view, -1: the scroller's visible content area
        switch (this.height) {
            case -2:
                // This reads 0 until the empty view has been measured.
                height = getEmptyView().getMeasuredHeight();
                break;
            case -1:
                if(outerScroller != null) {
                    height = outerScroller.getContentAreaMaxVisibleHeight();
                } else {
                    height = MhvpUtils.getScreenHeight(context);
                }
                break;
            default:
                height = this.height;
                break;
        }
        height += offset;
        // Capped at the scroller's visible area, e.g. 1200 plus an offset of 100 gives 1300, which
        // becomes 1000 when that area is 1000. Without an outerScroller the height is not capped,
        // as the -1 branch also allows it to be null.
        if (outerScroller == null) {
            return height;
        }
        return Math.min(height, outerScroller.getContentAreaMaxVisibleHeight());
    }

    public ScrollContentHolder(Context context) {
        this.context = context;
    }

    public void setOuterScroller(OuterScroller outerScroller) {
        this.outerScroller = outerScroller;
    }

    public void setCustomView(View customView) {
        // Sets both fields, so passing null clears both and getEmptyView then builds a fresh plain
        // View.
        this.customEmptyView = this.customView = customView;
    }

    /**
     * height is -1, -2 or a fixed pixel size, and offset is added to it before the cap.
     */
    public void setHeight(int height, int offset) {
        this.height = height;
        this.offset = offset;
    }

    public View getContentView() {
        return contentView;
    }

    public void setBackgroundColor(int backgroundColor) {
        // Remembers the color so a content view created later gets it too, and creates the content
        // view if none exists yet.
        getOrCreateContentView().setBackgroundColor(this.backgroundColor = backgroundColor);
    }

    public View getOrCreateContentView() {
        if(contentView == null) {
            createContentView();
        }
        return contentView;
    }

    /**
     * Creates a new content view instance.
     */
    public View createContentView() {
        // Each call replaces the stored contentView; getOrCreateContentView creates one only when
        // none exists. A transparent color is skipped, leaving the new view's default background.
        contentView = new View(context);
        contentView.setTag(R.id.id_for_auto_completion_content, "");
        if (backgroundColor != Color.TRANSPARENT) {
            contentView.setBackgroundColor(backgroundColor);
        }
        return contentView;
    }

    public void setBottomOffset(int bottomOffset) {
        // Only stored and returned; getHeight does not use it.
        this.bottomOffset = bottomOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }
}
