/*
 * Blocks callers of awaitResume while paused, using a lock and condition. pause sets the flag, and
 * resume clears it and wakes all waiters.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 *实现Thread的暂停，继续执行功能
 * 
 */
public class PauseGate {
    private volatile boolean paused;
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();

    public void awaitResume() throws InterruptedException {
        // Reading the volatile flag first lets callers skip the lock when the gate is not paused.
        if (this.paused) {

            this.lock.lock();
            try {
                // A loop rather than an if, so a spurious wakeup or a new pause before the waiter
                // runs sends it back to wait.
                while (this.paused) {
                    condition.await();
                }
            } finally {
                this.lock.unlock();
            }

        }
    }

    public boolean isPaused() {
        return paused;
    }


    public void pause() {
        this.lock.lock();
        try {
            this.paused = true;
        } finally {
            this.lock.unlock();
        }
    }

    public void resume() {
        this.lock.lock();
        try {
            if (this.paused) {
                this.paused = false;
                this.condition.signalAll();
            }
        } finally {
            this.lock.unlock();
        }
    }

}
