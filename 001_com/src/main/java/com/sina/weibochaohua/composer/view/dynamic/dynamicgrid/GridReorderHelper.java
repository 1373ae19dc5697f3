/*
 * Static helpers for grid reordering: moving a list element and measuring half of a view's width
 * or height.
 */
package com.sina.weibochaohua.composer.view.dynamic.dynamicgrid;

import android.view.View;

import java.util.List;

public class GridReorderHelper {

	public static void moveListItem(List list, int indexFrom, int indexTwo) {
        // The element is removed first and then inserted at the target index in the shortened
        // list. For example, moving index 0 to 2 in [A,B,C,D] gives [B,C,A,D].
        Object obj = list.remove(indexFrom);
        list.add(indexTwo, obj);
	}

	public static float getHalfWidth(View view) {
		if (view == null) {
			return 0;
		}
		// The division is on integers before the result becomes a float, so a width of 5 gives
		// 2.0. A null view gives 0.
		return Math.abs((view.getRight() - view.getLeft()) / 2);
	}

	public static float getHalfHeight(View view) {
		return Math.abs((view.getBottom() - view.getTop()) / 2);
	}

}
