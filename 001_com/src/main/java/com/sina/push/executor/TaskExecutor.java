/*
 * Holds one shared thread pool that runs tasks such as DisconnectTask through execute. The pool
 * has 2 core threads, at most 10 threads and a queue of 5. Example: with 10 threads busy and 5
 * tasks queued, a sixteenth task runs on the submitting thread because of CallerRunsPolicy.
 */
package com.sina.push.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: PushSDK Socket连接使用的线程池
 */
public class TaskExecutor {
	ThreadPoolExecutor executor = null;
	
	/**
	 * Holder idiom: the instance is built when getInstance first touches this class, and class
	 * initialization runs that only once.
	 */
	private static class SingletonHolder {
		private final static TaskExecutor instance = new TaskExecutor();
	}
	
	public synchronized static TaskExecutor getInstance() {
		return SingletonHolder.instance;
	}
	
	// 自定义线程工厂
	private class DefaultThreadFactory implements ThreadFactory {

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
	} 
	
	public TaskExecutor() {
		executor = new ThreadPoolExecutor(
				2, //核心线程池大小
				10, //最大线程池大小
				10, //线程池持续时间
				TimeUnit.SECONDS, //线程池持续时间单位
				new ArrayBlockingQueue<Runnable>(5),// 阻塞队列，最大容量5
				new DefaultThreadFactory(), //创建新线程使用的工厂
				new ThreadPoolExecutor.CallerRunsPolicy()); //拒绝执行处理
	}
	
	public void execute(Runnable command) {
		
		executor.execute(command);;
	}
	
}
