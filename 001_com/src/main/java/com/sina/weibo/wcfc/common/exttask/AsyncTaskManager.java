/*
 * Routes tasks to one BusinessThreadPool per Business kind, kept in a list guarded by a read-write
 * lock. The process-wide singleton creates the HIGH_IO pool at construction, and ThreadPoolFactory
 * makes any other kind the first time getThreadPool asks for it. Runnables are wrapped in
 * PriorityRunnable before submission, while ExtendedAsyncTask objects receive the pool and submit
 * or schedule themselves. Pause and resume calls fan out to the pools, which hold back their
 * workers until resumed.
 */
package com.sina.weibo.wcfc.common.exttask;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Business;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AsyncTaskManager {

    private static AsyncTaskManager instance;

    private boolean started = false;

    private ArrayList<BusinessThreadPool> threadPools = new ArrayList<BusinessThreadPool>();

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    private Lock readLock = rwLock.readLock();

    private Lock writeLock = rwLock.writeLock();

    /**
     * Creating the HIGH_IO pool here means the default pool exists before any call looks it up.
     */
    private AsyncTaskManager() {
        createThreadPool(Business.HIGH_IO);
    }

    /**
     * Builds the instance lazily on the first call. The class lock around the second null check
     * keeps two racing first callers from building two managers.
     */
    public static AsyncTaskManager getInstance() {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new AsyncTaskManager();
                }
            }
        }
        return instance;
    }



    /**
     * 执行任务(默认为IO密集型)
     *
     * @param mTask 任务
     */
    public void execute(ExtendedAsyncTask mTask) {
        BusinessThreadPool threadPool = getThreadPool(Business.HIGH_IO);
        mTask.execute(threadPool);
    }

    /**
     * 执行任务
     *
     * @param mTask 任务
     * @param type  任务执行线程池类型
     */
    public void execute(ExtendedAsyncTask mTask, Business type) {
        BusinessThreadPool threadPool = getThreadPool(type);
        mTask.execute(threadPool);
    }

    /**
     * 执行任务
     *
     * @param mTask 任务
     * @param type  任务执行线程池类型
     * @param tag   未使用
     */
    @Deprecated
    public void execute(ExtendedAsyncTask mTask, Business type, String tag) {
        // The tag is dropped, so the call behaves exactly like execute with the same task and
        // type.
        execute(mTask, type);
    }

    /**
     * 执行任务(默认为IO密集型)
     *
     * @param runnable 任务
     */
    /**
     * Another name callers use for {@link #execute(ExtendedAsyncTask)}.
     */
    public void submit(ExtendedAsyncTask mTask) {
        execute(mTask);
    }

    public void execute(Runnable runnable) {
        // PriorityRunnable makes the task Comparable, which every factory-made pool's
        // PriorityBlockingQueue needs to order queued work. The wrapper carries the default
        // priority 5.
        PriorityRunnable mRunnable = new PriorityRunnable(runnable);
        BusinessThreadPool threadPool = getThreadPool(Business.HIGH_IO);
        threadPool.execute(mRunnable);
    }

    /**
     * 执行任务
     *
     * @param runnable 任务
     * @param type     任务执行线程池类型
     */
    public void execute(Runnable runnable, Business type) {
        PriorityRunnable mRunnable = new PriorityRunnable(runnable);
        BusinessThreadPool threadPool = getThreadPool(type);
        threadPool.execute(mRunnable);
    }

    /**
     * 定时执行
     *
     * @param mTask        任务
     * @param initialDelay 初始延时
     * @param unit         时间单位
     * @param type         执行线程池类型
     * @param tag          未使用
     */
    public void schedule(ExtendedAsyncTask mTask, long initialDelay, TimeUnit unit, Business type, String tag) {
        BusinessThreadPool threadPool = getThreadPool(type);
        // The tag is not used; the delay timing is left to the task's own schedule method on the
        // chosen pool.
        mTask.schedule(initialDelay, unit, threadPool);
    }


    /**
     * A null type falls back to HIGH_IO. Lookup and creation both run under the write lock, so
     * each type gets at most one pool.
     */
    public BusinessThreadPool getThreadPool(Business type) {
        if (type == null) {
            type = Business.HIGH_IO;
        }
        if (null != threadPools) {
            try {
                writeLock.lock();
                // The list holds at most one pool per Business value, so this scan covers at most
                // three entries.
                for (BusinessThreadPool mThreadPool : threadPools) {
                    if (mThreadPool.getBusinessType().equals(type)) {
                        return mThreadPool;
                    }
                }
                // createThreadPool takes the write lock again. ReentrantReadWriteLock lets the
                // holding thread reacquire it, so the lookup and the add happen as one step
                // without deadlock.
                return createThreadPool(type);
            } finally {
                writeLock.unlock();
            }
        }

        return createThreadPool(type);
    }


    private BusinessThreadPool createThreadPool(Business type) {
        // When called from the constructor, the lock below guards the add; when called from
        // getThreadPool, the write lock is already held.
        BusinessThreadPool mThreadPool = ThreadPoolFactory.getInstance().createThreadPool(type);
        try {
            writeLock.lock();
            threadPools.add(mThreadPool);
        } finally {
            writeLock.unlock();
        }
        return mThreadPool;
    }

    /**
     * 恢复所有类型的任务执行，mTag 未使用
     *
     * @param mTag Tag标识
     *
     * @return 是否找到对象
     */
    public boolean resumeByTag(String mTag) {
        // Ignores the tag and resumes every pool.
        return resumeAll();
    }


    /**
     * 暂停所有类型的任务
     *
     * @return 是否找到对象
     */
    public boolean pauseAll() {
        // The read lock is enough because only the list is read; pausing changes each pool's own
        // gate, not the list. Returns true once at least one pool has been visited.
        boolean isSearched = false;
        if (null != threadPools) {
            try {
                readLock.lock();
                for (BusinessThreadPool mThreadPool : threadPools) {
                    mThreadPool.pause();
                    isSearched = true;
                }
            } finally {
                readLock.unlock();
            }
        }
        return isSearched;
    }
    /**
     * 恢复所有类型的任务执行
     *
     * @return 是否找到对象
     */
    public boolean resumeAll() {
        // Each pool's gate releases its waiting workers. Returns true if the list held any pool,
        // which the HIGH_IO pool made in the constructor ensures.
        boolean isSearched = false;
        if (null != threadPools) {
            try {
                readLock.lock();
                for (BusinessThreadPool mThreadPool : threadPools) {
                    mThreadPool.resume();
                    isSearched = true;
                }
            } finally {
                readLock.unlock();
            }
        }
        return isSearched;
    }

    /**
     * 暂停特定类型任务的执行
     *
     * @param type 任务类型
     *
     * @return 有无此类任务
     */
    public boolean pauseByType(Business type) {
        // Stops at the first pool of the type.
        boolean isSearched = false;
        // A null type means HIGH_IO, as in getThreadPool. Unlike getThreadPool, a missing kind is
        // not created: pauseByType(CPU) before any CPU task returns false and pauses nothing.
        if (type == null) {
            type = Business.HIGH_IO;
        }
        if (null != threadPools) {
            try {
                readLock.lock();
                for (BusinessThreadPool mThreadPool : threadPools) {
                    if (mThreadPool.getBusinessType().equals(type)) {
                        mThreadPool.pause();
                        return true;
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
        return isSearched;
    }

    /**
     * 恢复特定类型任务的执行
     *
     * @param type 任务类型
     *
     * @return 有无此类任务
     */
    public boolean resumeByType(Business type) {
        // Mirrors pauseByType. A null type means HIGH_IO, the first pool of that kind is resumed
        // and true returned, and a kind never requested yields false.
        boolean isSearched = false;
        if (type == null) {
            type = Business.HIGH_IO;
        }
        if (null != threadPools) {
            try {
                readLock.lock();
                for (BusinessThreadPool mThreadPool : threadPools) {
                    if (mThreadPool.getBusinessType().equals(type)) {
                        mThreadPool.resume();
                        return true;
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
        return isSearched;
    }


}
