/*
 * Counts calls to increment; run does nothing, so running it leaves the count unchanged.
 */
package com.sina.weibo.wcfc.common.exttask;

public class TaskCounter implements Runnable {

    private int count=0;

    public void run() {}

    public void increment() {
        count++;
    }

    public int getCount() {
        return count;
    }

}
