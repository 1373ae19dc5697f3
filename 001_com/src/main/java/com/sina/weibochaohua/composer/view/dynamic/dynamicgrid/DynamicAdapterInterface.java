/*
 * Declares what a reorderable grid adapter provides: moving an item to a drop position, saying
 * whether reordering is allowed, and reporting its column count.
 */
package com.sina.weibochaohua.composer.view.dynamic.dynamicgrid;

public interface DynamicAdapterInterface {

	public void moveItem(final int itemIndex, final int dropIndex);

	public boolean canReorder();
	
	public int getColumnCount();
}
