/*
 * Wraps a Runnable so it can be ordered in a PriorityBlockingQueue, which hands out the smallest
 * element first.
 */
package com.sina.weibo.wcfc.common.exttask;

/**
 * @describe 优先Runnable
 */
public class PriorityRunnable implements Comparable<Object>, Runnable {

    public int priority = 5;

    private Runnable runnable;

    public PriorityRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(Object another) {
        // Lower priority numbers sort first: 3 against 5 gives -1, so a priority-3 task leaves the
        // queue before the default 5. Unknown types compare equal.
        if (another instanceof ExtendedAsyncTask.PriorityTask) {
            return priority < ((ExtendedAsyncTask.PriorityTask) another).priority ? -1 : priority > ((ExtendedAsyncTask.PriorityTask) another).priority ? 1 : 0;
        } else if (another instanceof PriorityRunnable) {
            return priority >= ((PriorityRunnable) another).priority ? priority > ((PriorityRunnable) another).priority ? 1 : 0 : -1;
        }
        return 0;
    }
}
