/*
 * Adapter base that keeps grid items in a list and gives each one a stable id through the parent
 * id adapter. Adding registers ids before storing the items, and removing drops both the item and
 * its id. Each change notifies the grid so it redraws. Subclasses supply the item views and decide
 * whether reordering is allowed.
 */
package com.sina.weibochaohua.composer.view.dynamic.dynamicgrid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicGridBaseAdapter extends DynamicGridIdAdapter {

	/**
	 * The order of this list is the display order, and moveItem rearranges it in place.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	protected Context context;
	private boolean enabled = true;
	private boolean animated = true;
	private int columnCount;

	public DynamicGridBaseAdapter(final Context context, int column) {
	    this.context = context;
	    this.columnCount = column;
	}

	/**
	 * Ids are registered first, so they exist by the time the grid asks for them after being
	 * notified.
	 */
	private void addItems(final List<?> items) {
		registerItems(items);
		this.items.addAll(items);
	}

	public void setItems(final List<?> items) {
		// Clearing first drops the old ids, so reused objects get fresh ones. This path notifies
		// the grid twice.
		clearItems();
		addItems(items);
		notifyDataSetChanged();
	}

	public void clearItems() {
		clearIds();
		items.clear();
		notifyDataSetChanged();
	}

	public void removeItem(final Object object) {
		items.remove(object);
		removeId(object);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @return object in {@link java.util.List} specified by position, or null if
	 *         position {@code >=} list size
	 */
	@Override
	public Object getItem(final int position) {
		// For example, with 4 items, position 4 or higher returns null instead of throwing.
		return ((items != null) && (items.size() > position)) ? items.get(position) : null;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public void moveItem(final int itemPosition, final int dropPosition) {
		// Both indexes must be below the item count. Otherwise nothing moves and no change is
		// reported.
		if ((dropPosition < items.size()) && (itemPosition < items.size())) {
			GridReorderHelper.moveListItem(items, itemPosition, dropPosition);
			notifyDataSetChanged();
		}
	}

	protected Context getContext() {
		return context;
	}

}
