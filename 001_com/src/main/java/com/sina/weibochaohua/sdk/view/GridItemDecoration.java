/*
 * Gives every RecyclerView item a bottom gap of PopTopicsView.itemSpacing and a right gap of the
 * same size, except items in the fourth column of a four-wide grid.
 */
package com.sina.weibochaohua.sdk.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // the last column of each row of four gets no right spacing
        if (pos % 4 == 3) {
            outRect.set(0, 0, 0, PopTopicsView.itemSpacing);
        } else
            outRect.set(0, 0, PopTopicsView.itemSpacing, PopTopicsView.itemSpacing);
    }
}
