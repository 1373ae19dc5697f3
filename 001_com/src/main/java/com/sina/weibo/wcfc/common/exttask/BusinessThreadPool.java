/*
 * Extends ThreadPoolExecutor with a pause gate, named worker threads, delayed and periodic
 * scheduling, and running timing statistics. Every worker passes through PauseGate.awaitResume
 * before each task, so a pause holds back tasks not yet started while running ones finish.
 * Scheduling posts messages to one HandlerThread shared by all pools, and each handler passes the
 * command back to this pool's execute. recordExecution folds each reported start time into an
 * AsyncTaskDataRecord under the pool's monitor.
 */
package com.sina.weibo.wcfc.common.exttask;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Business;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @describe 不同的业务使用不同的线程池，对线程池进行监控
 */
class BusinessThreadPool extends ThreadPoolExecutor {

    /**
     * 根据不同的配置，外部获取此线程池实例时需要制定类型
     */
    private Business businessType = Business.HIGH_IO;

    /**
     * 数据统计
     */
    private AsyncTaskDataRecord dataRecord = new AsyncTaskDataRecord();
    private PauseGate pauseGate;

    /**
     * 调度用的线程，会把工作交给本类的业务线程去执行，首次调度时启动
     */
    private static AtomicBoolean handlerStarted = new AtomicBoolean(false);
    /**
     * Shared by every pool; handlerStarted ensures it is started at most once, after which it
     * keeps running.
     */
    public static final HandlerThread scheduleThread = new HandlerThread(
            "asyntask schedule handler");

    private final ThreadGroup threadGroup;
    private final ThreadFactory threadFactory;

    public BusinessThreadPool(int corePoolSize, int maximumPoolSize,
                              long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                              Business mThreadPoolType) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.businessType = mThreadPoolType;
        this.pauseGate = new PauseGate();
        threadGroup = new ThreadGroup("Group # " + mThreadPoolType.name());
        // Threads are named after the kind plus a running number, for example CPU#1 and CPU#2, and
        // all belong to one group per pool.
        threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(threadGroup, r, mThreadPoolType.name()
                        + '#' + threadNumber.getAndIncrement());
            }
        };
        setThreadFactory(threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        try {
            // Blocks the worker while the gate is paused. On interrupt the stack trace is printed
            // and the task runs anyway.
            this.pauseGate.awaitResume();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.beforeExecute(t, r);
    }

    public void resume() {
        this.pauseGate.resume();
    }


    public void pause() {
        this.pauseGate.pause();
    }


    /**
     * 只执行一次，可以用以向某指定线程post任务或延后一段时间执行某任务
     *
     * @param command 任务
     * @param delay   延时
     * @param unit    时间单位
     */
    public void schedule(final Runnable command, final long delay, final TimeUnit unit) {
        // compareAndSet lets only the first caller across all pools start the thread, since
        // starting a thread twice would throw.
        if (handlerStarted.compareAndSet(false, true)) {
            scheduleThread.start(); // 这个线程启动后一直运行
        }
        // getLooper waits until the started thread's looper is ready. A new Handler is made on
        // each call, so every delay is tracked by its own message.
        Handler mHandler = new Handler(scheduleThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BusinessThreadPool.this.execute(command);// 使用外部的线程池执行业务
                super.handleMessage(msg);
            }

        };
        // The message fires once: a delay of 2 seconds becomes 2000 ms, after which the command is
        // queued on this pool.
        mHandler.sendEmptyMessageDelayed(0, unit.toMillis(delay));
    }

    /**
     * 周期执行，暂停期间阻塞调度线程
     *
     * @param command      任务
     * @param initialDelay 初始延时
     * @param period       周期
     * @param unit         时间单位
     */
    public void scheduleAtFixedRate(final Runnable command,
            final long initialDelay, final long period, final TimeUnit unit) {
        if (handlerStarted.compareAndSet(false, true)) {
            scheduleThread.start(); // 这个线程启动后一直运行
        }
        Handler mHandler = new Handler(scheduleThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BusinessThreadPool.this.execute(command);// 使用外部的线程池执行业务
                super.handleMessage(msg);
                // The spin runs on the shared schedule thread, so while this pool is paused no
                // scheduled message of any pool is handled.
                while (pauseGate.isPaused()){
                    //block .
                }
                // The next run is posted only after this handling returns, so the period counts
                // from the end of the spin, not from the previous firing.
                this.sendEmptyMessageDelayed(0, unit.toMillis(period));
            }

        };
        mHandler.sendEmptyMessageDelayed(0, unit.toMillis(initialDelay));
    }

    public Business getBusinessType() {
        return businessType;
    }

    /**
     * 更新数据统计
     *
     * @param taskStartTime 任务开始时间
     */
    public synchronized void recordExecution(long taskStartTime) {

        /**
         * 更新线程池启动时间
         */
        if (taskStartTime < dataRecord.getThreadPoolStartTime()) {
            // Keeps the earliest start seen; the first call replaces the Long.MAX_VALUE sentinel.
            dataRecord.setThreadPoolStartTime(taskStartTime);
        }

        /**
         * 更新本次任务执行时间
         */
        long taskCostTime = System.currentTimeMillis() - taskStartTime;
        // For example, a start of 1000 with a current time of 1250 gives a cost of 250, stored as
        // the latest run.
        dataRecord.setTaskExecuteTime(taskCostTime);

        /**
         * 更新任务最长执行时间
         */
        if (taskCostTime > dataRecord.getMaxExecuteTime()) {
            dataRecord.setMaxExecuteTime(taskCostTime);
        }

        /**
         * 更新任务最短执行时间
         */
        if (taskCostTime < dataRecord.getMinExecuteTime()) {
            // The first call replaces the Long.MAX_VALUE sentinel, so the minimum starts at the
            // first cost.
            dataRecord.setMinExecuteTime(taskCostTime);
        }

        /**
         * 更新线程池启动至今的时间
         */
        dataRecord
                .setTotalResumeTime(System.currentTimeMillis() - dataRecord.getThreadPoolStartTime());

        /**
         * 累计任务执行时间
         */
        dataRecord.setTotalExecuteTime(dataRecord.getTotalExecuteTime() + taskCostTime);
    }

    protected synchronized void reset() {
    }
}
