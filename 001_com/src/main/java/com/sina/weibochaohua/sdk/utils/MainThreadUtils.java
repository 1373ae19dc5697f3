/*
 * Posts runnables to a Handler on the main looper, which the holder class creates on first use.
 */
package com.sina.weibochaohua.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程辅助工具
 */
public class MainThreadUtils {
	/**
	 * 将一个任务post到主线程执行
	 */
	public static void postToMain(Runnable runnable) {
		HandlerHolder.mainHandler.post(runnable);
	}

	// 单例类的Holder
	private static class HandlerHolder {
		private static Handler mainHandler = new Handler(Looper.getMainLooper());
	}

}
