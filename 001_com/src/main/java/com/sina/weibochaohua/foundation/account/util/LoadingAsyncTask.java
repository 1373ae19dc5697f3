/*
 * Base for background tasks that show a blocking loading indicator: a LoadingDialog, or the
 * LoadingCallback hooks when a callback is present. The activity is held through a weak reference,
 * and dismissal is skipped once the activity is gone or finishing. Subclasses call showLoading and
 * hideLoading, cancellation hides the indicator, and executeTask hands the task to
 * AsyncTaskManager.
 */
package com.sina.weibochaohua.foundation.account.util;

import com.sina.weibochaohua.account.utils.LoadingDialog;
import android.app.Dialog;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 带有loading效果的AsyncTask父类
 */
public abstract class LoadingAsyncTask<Params, Progress, Result> extends
		ExtendedAsyncTask<Params, Progress, Result> {

	protected WeakReference<BaseActivity> contextRef;
	/**
	 * Strong copy, refreshed by isContextAlive.
	 */
	protected BaseActivity context;
	protected Dialog progressDialog;
	private LoadingCallback callback = null;

	public LoadingAsyncTask(BaseActivity context) {
		contextRef = new WeakReference<BaseActivity>(context);
		this.context = contextRef.get();
	}

	protected boolean isContextAlive() {
		context = contextRef.get();
		return context != null;
	}

	protected void showLoading(int text) {
		if (callback != null) {
			callback.onShow();
		} else {
			showDialog(text);
		}
	}

	private void showDialog(int resId) {
		if (progressDialog == null) {
			// Created once and reused on later calls; not cancelable, so the user cannot dismiss
			// it.
			progressDialog = new LoadingDialog(context, resId, false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	protected void hideLoading() {
		if (callback != null) {
			callback.onHide();
		} else {
			dismissDialog();
		}
	}

	private void dismissDialog() {
		// Cancels only while the activity still exists and is not finishing.
		if (progressDialog != null && isContextAlive()
				&& !context.isFinishing()) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		hideLoading();
	}

	public void executeTask() {
		AsyncTaskManager.getInstance().execute(this);
	}

	public static interface LoadingCallback {

		public void onShow();

		public void onHide();
	}
}
