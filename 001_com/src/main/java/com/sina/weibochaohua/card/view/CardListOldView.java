/*
 * List view built on DiscoverListView that keeps a uuid set by its owner and stops exceptions from
 * its drawing from escaping.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CardListOldView extends DiscoverListView {

    private String uuid;

    public CardListOldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardListOldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardListOldView(Context context) {
        super(context);
    }

    /**
     * Any exception from the parent's draw is printed and swallowed, so a failed frame does not
     * propagate out of the draw pass.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uuid != null) {
        }
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
