package com.sina.weibochaohua.sdk.models;

import java.io.Serializable;

/**
 * A rectangle in pixels (left, top, right, bottom) that can be kept in a serialized model.
 */
public class LocalRect implements Serializable {

    private static final long serialVersionUID = 1918337004564937416L;

    public int left;
    public int top;
    public int right;
    public int bottom;

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        // Negative when right is left of left.
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public boolean contains(int x, int y) {
        // Right and bottom are exclusive, and an empty rect contains nothing: (0,0,10,10) contains
        // (9,9) but not (10,5).
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }
}
