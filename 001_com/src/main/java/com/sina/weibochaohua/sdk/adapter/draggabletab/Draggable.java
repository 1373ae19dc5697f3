package com.sina.weibochaohua.sdk.adapter.draggabletab;

/**
 * 圆形tab拖拽接口类
 */
public interface Draggable<T> {

    /**
     * 是否可拖动，true：可拖动，false：不可拖动
     */
    public boolean isDraggable();
    
}
