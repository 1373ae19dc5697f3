/*
 * Gives each adapter item a stable id by mapping it to a counter that only ever increases, so ids
 * keep counting past earlier ones even after clearIds. getItemId looks up the item at a position.
 * It returns -1 when the position is outside the count, the item is null, or the item has no id.
 */
package com.sina.weibochaohua.composer.view.dynamic.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class DynamicGridIdAdapter extends BaseAdapter implements DynamicAdapterInterface {

	// this is used to make stable ids
	private int nextId = 0;
	private HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();

	@Override
	public final boolean hasStableIds() {
		// Stable ids let the grid follow a moved item by its id across a reorder.
		return true;
	}

	protected void registerItem(final Object item) {
		// Keys use the item's equals and hashCode, so equal items share one entry and the later
		// registration wins. For example, registering A, B, A gives A id 2 and B id 1.
		idMap.put(item, nextId++);
	}

	protected void registerItems(final List<?> items) {
		for(Object item:items){
			registerItem(item);
		}
	}

	@Override
	public final long getItemId(final int position) {
		if (idMap == null) {
			return 0L;
		}
		// Bounded by getCount. A missing id fails on unboxing and returns -1.
		if ((position < 0) || (position >= getCount())) {
			return -1L;
		}

		final Object item = getItem(position);
		if (item == null) {
			return -1L;
		}
		try {
			return idMap.get(item);
		} catch(Exception e) {
			return -1L;
		}


	}

	/**
	 * The counter is not reset here, so ids registered after a clear continue from where the
	 * counter stopped.
	 */
	protected void clearIds() {
		idMap.clear();
	}

	protected void removeId(final Object item) {
		idMap.remove(item);
	}
}
