/*
 * Shows toasts through one shared Toast built from CommonUtils' application context, so
 * CommonUtils.init must run first. Every show variant ends in showWithDuration, which reuses the
 * existing toast by updating its text and duration, or builds a new one after cancel has cleared
 * it. Only showShortAsync moves the work to the main thread; the others run on the calling thread.
 */
package com.sina.weibo.wcfc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * utils - ToastUtils
 * 
 */
public final class ToastUtils {
	
	// 取消前一个取消
	private static boolean cancelPrevious;
	
	// 主线程Handler
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	// 吐司引用
	private static Toast toast ;

	public static void showShortAsync(final CharSequence text) {
		// Posting to the main-looper Handler lets background threads ask for a toast; it is shown
		// later, in queue order.
		handler.post(new Runnable() {

			@Override
			public void run() {
				showWithDuration(text, Toast.LENGTH_SHORT);
			}
		});
	}
	
	public static void showShort(CharSequence text) {
		showWithDuration(text, Toast.LENGTH_SHORT);
	}

	public static void showShortResId(int resId) {
		showResIdWithDuration(resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(CharSequence text) {
		showShort(text);
	}

	public static void showText(CharSequence text) {
		showShort(text);
	}

	/**
	 * duration is a Toast length (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
	 */
	public static void show(CharSequence text, int duration) {
		showWithDuration(text, duration);
	}

	public static void showLong(CharSequence text) {
		showWithDuration(text, Toast.LENGTH_LONG);
	}

	public static void showLongResId(int resId) {
		showResIdWithDuration(resId, Toast.LENGTH_LONG);
	}

	private static void showResIdWithDuration(int resId, int duration) {
		Context context = CommonUtils.getAppContext();
		// The text is looked up through the application context, so an unknown id throws here
		// before the shared toast is touched.
		CharSequence text = context.getResources().getText(resId).toString();
		showWithDuration(text, duration);
	}

	private static void showWithDuration(CharSequence text, int duration) {
		if (cancelPrevious) {
			cancel();
		}

		// Repeated calls reuse a single Toast rather than creating one per message, until cancel
		// clears it.
		if (toast == null) {
			toast = Toast.makeText(CommonUtils.getAppContext(), text, duration);
		}else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	/**
	 * 取消toast
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			// Clearing the reference makes the next show create a fresh Toast instead of reusing
			// the cancelled one.
			toast = null;
		}
	}
	
	/**
	 * 只在debug状态下显示toast
	 */
	public static void showIfDebug(CharSequence text) {
		if (Logger.isDebug()) {
			showShort(text);
		}
	}
}
