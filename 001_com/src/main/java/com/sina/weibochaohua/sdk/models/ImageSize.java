/*
 * Immutable width and height pair. `toString` writes width, "x", height, so 640 by 480 gives
 * "640x480".
 */
package com.sina.weibochaohua.sdk.models;

public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {

        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(9);
        return sb.append(this.width).append("x").append(this.height).toString();
    }
}
