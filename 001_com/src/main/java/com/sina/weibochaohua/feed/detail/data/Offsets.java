/*
 * Exposes a read-only pair of int values named first and second.
 */
package com.sina.weibochaohua.feed.detail.data;

public class Offsets {

    private int first;
    private int second;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

}
