/*
 * Holds a lazily created shared instance that maps integer codes to executor services and submits
 * each runnable to the service its code selects.
 */
package com.sina.weibo.wcff.utils;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步执行任务执行类
 */
public class TaskExecutor {

    public static TaskExecutor instance = null;

    private SparseArray<ExecutorService> executors = new SparseArray<ExecutorService>();



    public TaskExecutor(){
        initExecutors();
    }

    /**
     * 获取实例
     */
    public synchronized static TaskExecutor getInstance(){
        if(instance == null){
            instance	= new TaskExecutor();
        }
        return instance;
    }

    /**
     * 初始化异步线程池
     */
    private void initExecutors(){
        ExecutorService singleThreadExecutor	= Executors.newSingleThreadExecutor();
        // Only code 0 exists. It runs tasks one at a time, in submission order, on a single
        // background thread.
        executors.put(0, singleThreadExecutor);
    }


    /**
     * 执行异步任务
     */
    public void execute(int executorCode, Runnable runnable){
        ExecutorService executor = executors.get(executorCode);
        // A code with no executor drops the runnable without notice.
        if(executor != null){
            executor.execute(runnable);
        }
    }
}
