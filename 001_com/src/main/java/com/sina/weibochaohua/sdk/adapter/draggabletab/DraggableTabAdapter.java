/*
 * Base adapter for draggable tabs that holds the item list, the selected position and the hold
 * position of the tab being dragged. Subclasses assign items. moveItem reorders the list and
 * shifts selectedPosition so it follows the same item, and setMoving(false) resets holdPosition to
 * -1.
 */
package com.sina.weibochaohua.sdk.adapter.draggabletab;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class DraggableTabAdapter<T> extends BaseAdapter {  

    protected int selectedPosition;
    protected int holdPosition;// 鼠标选中位置
    public boolean moving;// 是否可移动
    protected boolean dataChanged = false;
    
    protected List<T> items;
	
	@Override
    public T getItem(int position) {
		// Returns null for a null list or for any position outside 0 to size - 1, rather than
		// throwing.
		return (items == null) ? null : ((position>=items.size()||position<0)?null:items.get(position));
    }
    
    public void moveItem(int dragPostion, int dropPostion) {
    	if((dropPostion<0)||(dragPostion<0)){
    		return;
    	}
		if(selectedPosition == dragPostion){
			selectedPosition = dropPostion;
		}else if(dragPostion<dropPostion){
			if((selectedPosition>dragPostion)&&(selectedPosition<=dropPostion)){
				selectedPosition--;
			}
		}else if(dragPostion>dropPostion){
			if((selectedPosition>=dropPostion)&&(selectedPosition<dragPostion)){
				selectedPosition++;
			}
		}
		// 可以拖动
		holdPosition = dropPostion;
		T dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			items.add(dropPostion + 1, dragItem);
			items.remove(dragPostion);
		} else {
			items.add(dropPostion, dragItem);
			items.remove(dragPostion + 1);
		}
		// Equal positions insert and then remove the same item, which leaves the list unchanged,
		// so dataChanged keeps its earlier value.
		if(dragPostion != dropPostion){
			dataChanged = true;
		}
		notifyDataSetChanged();
	}
    
    /**
     * 设置是否可拖动
     */
    public void setMoving(boolean isMoving) {
        this.moving = isMoving;
        if (!isMoving) {
        	holdPosition = -1;
        }
    }
    
    public void setHoldPosition(int holdPosition) {
		this.holdPosition = holdPosition;
	}
    
}
