/*
 * Builds a BusinessThreadPool sized for each Business kind, every one backed by a
 * PriorityBlockingQueue. A single lazily created instance serves every caller.
 */
package com.sina.weibo.wcfc.common.exttask;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Business;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @describe 创建线程池
 */
class ThreadPoolFactory {

    private static int cpuCount = 2;

    public static int lowIoCorePoolSize = 10;

    /**
     * 静态内部类实现单例
     */
    private static class SingletonHolder {
        private static final ThreadPoolFactory INSTANCE = new ThreadPoolFactory();
    }

    public static ThreadPoolFactory getInstance() {
        // Refreshed on every getInstance call, so CPU pools made later reflect the current
        // processor count.
        cpuCount = Runtime.getRuntime().availableProcessors();
        return SingletonHolder.INSTANCE;
    }

    public BusinessThreadPool createThreadPool(Business type) {
        if (type == null) {
            type = Business.HIGH_IO;
        }
        BusinessThreadPool mThreadPool = null;
        switch (type) {
        case CPU:
            // Core and maximum sizes are equal, so 4 processors give 5 fixed threads.
            mThreadPool = new BusinessThreadPool(cpuCount + 1, cpuCount + 1, 0, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(), type);
            break;
        case HIGH_IO:
            mThreadPool = new BusinessThreadPool(5, 5, 0, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(), type);
            break;
        case LOW_IO:
            mThreadPool = new BusinessThreadPool(lowIoCorePoolSize, 10, 60L, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(10), type);
            // 丢弃队列最前面的任务
            mThreadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
            ReflectionHelper reflection = new ReflectionHelper();
            try {
                // Asks ReflectionHelper to call allowCoreThreadTimeOut(true), which lets even core
                // threads end after 60 idle seconds. On failure the trace is printed and the pool
                // is still returned.
                reflection.invokeMethod(mThreadPool, "allowCoreThreadTimeOut", new Class[] { boolean.class }, new Object[] { true });
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        default:
            // Uses the same settings as HIGH_IO; each current Business value already has its own
            // case.
            mThreadPool = new BusinessThreadPool(5, 5, 0, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(), type);
            break;
        }
        return mThreadPool;
    }

}
