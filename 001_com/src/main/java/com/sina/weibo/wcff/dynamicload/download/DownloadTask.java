/*
 * Runs one resource download as an AsyncTask: the background step calls
 * DownloadManager.downloadResource, while a Handler-driven ProgressTicker reports simulated
 * progress every 500 ms until the task ends. Results, errors and cancellation are forwarded to the
 * callback, and the resource's state is set to 1 on start, 2 on success and 100 on failure.
 */
package com.sina.weibo.wcff.dynamicload.download;

import android.os.AsyncTask;
import android.os.Handler;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.lang.ref.WeakReference;
import java.util.Random;

public class DownloadTask extends AsyncTask<String, Float, Boolean> {

	private Handler handler;
	private ProgressTicker ticker;
	
	/**
	 * Weak, so a queued task does not keep the manager alive; if it has been collected, the
	 * background step returns false.
	 */
	protected WeakReference<DownloadManager> managerRef;
	
    private DownloadCallback callback;
	private DynamicResource resource;
	private Throwable error;
	
	public DownloadTask(DownloadManager downloadManager, DynamicResource dynamicResource,DownloadCallback downloadCallBack) {
	    managerRef = new WeakReference<DownloadManager>(downloadManager);
	    callback = downloadCallBack;
	    resource = dynamicResource;
		handler = new Handler();
		ticker = new ProgressTicker(this);
		ticker.setRunning(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		resource.setState(1);
        callback.onStart(resource);
		handler.post(ticker);
	}

    @Override
    protected Boolean doInBackground(String... params) {
        DownloadManager downloadManager = managerRef.get();
        if (downloadManager == null) {
            return false;
        }
        try {
            downloadManager.downloadResource(resource);
        } catch (Throwable error) {
            this.error = error;
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finish(result);
    }

    protected void finish(Boolean result) {
        ticker.setRunning(false);
        handler.removeCallbacks(ticker);
        // The ticker is stopped first, so a repost made by publishProgressValues here runs and
        // returns immediately.
        publishProgressValues(100f);
        // A collected manager yields false with no error, so onError then receives a null
        // Throwable.
        if (result && error == null) {
            resource.setState(2);
            callback.onSuccess(resource);
        } else {
            resource.setState(100);
            callback.onError(error, resource);
        }
    }

    @Override
    protected void onCancelled() {
        ticker.setRunning(false);
        handler.removeCallbacks(ticker);
        callback.onCancel(resource);
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        publishProgressValues(values);
    }

    protected void publishProgressValues(Float... values) {
        callback.onProgress(resource, values[0]);
        if (getStatus() != Status.FINISHED) {
            // Reposting after each report keeps the ticker loop going: run publishes,
            // onProgressUpdate reports, then schedules the next run.
            handler.postDelayed(ticker, 500);
        }
    }

	private static class ProgressTicker implements Runnable {

		private DownloadTask task;
		private Random random;

		private float progress;
		private boolean running;

		public ProgressTicker(DownloadTask downloadTask) {
			this.task = downloadTask;
			random = new Random();
		}

		public void setRunning(boolean running) {
			this.running = running;
		}

		@Override
		public void run() {
			if (!running)
				return;

			advanceProgress();
			task.publishProgress(progress);
		}

		private void advanceProgress() {
			int randomNext = random.nextInt(9);
			// nextInt(9) adds 0 to 8 per tick and caps at 90, so 85 plus 7 becomes 90; only finish
			// reports 100.
			if((progress + (float) randomNext) > 90f){
			    progress = 90f;
			}else{
			    progress = progress + (float) randomNext; 
			}
		}

	}

}
