/*
 * Loads bitmaps for a grid of pictures, with one background task per item. loadAll numbers items
 * by list position and submits a LoadPicTask for each to AsyncTaskManager under the HIGH_IO
 * business. Each task picks a URL by size type, checks for a local file and decodes a bitmap
 * resized to the region. On completion it reports success or failure, with its index, to
 * OnPicLoadListener and to the ProgressCallback. Setters such as setAutoLoad and setRequestType
 * must be called before loadAll to affect the tasks it creates, and cancelAll cancels every task
 * submitted so far.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.progress.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PicGridLoader {

	public static class PicItem {
		private PicInfo picInfo;
		private int urlType;

		public PicInfo getPicInfo() {
			return picInfo;
		}

		public void setPicInfo(PicInfo picInfo) {
			this.picInfo = picInfo;
		}

		public void setUrlType(int urlType) {
			this.urlType = urlType;
		}

		public int getUrlType() {
			return urlType;
		}

		// 1缩略图 2中图 3大图 5中图加 6模糊图，其余为原图
		public String getUrl() {
			// Any other value, such as 0 or 4, falls through to the original URL; getCutType uses
			// the same mapping and must stay in step with it.
			return urlType == 1 ? picInfo.getThumbnailUrl()
					: urlType == 2 ? picInfo.getBmiddleUrl()
							: urlType == 3 ? picInfo.getLargeUrl()
								   : urlType == 5 ? picInfo.getMiddlePlusUrl()
								      : urlType == 6 ? picInfo.getBlurUrl()
					: picInfo.getOriginalUrl();
		}

		public PicInfo.CutType getCutType() {
			return urlType == 1 ? picInfo.getThumbnailCutType()
					: urlType == 2 ? picInfo.getBmiddleCutType()
							: urlType == 3 ? picInfo.getLargeCutType()
								   : urlType == 5 ? picInfo.getMiddlePlusCutType()
								      : urlType == 6 ? picInfo.getBlurCutType()
					: picInfo.getOriginalCutType();
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

		/**
		 * Equality looks only at picInfo and ignores urlType; an item whose picInfo is null is
		 * never equal to anything.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof PicItem) {
				PicItem item = (PicItem) o;
				return picInfo != null ? picInfo.equals(item.picInfo) : false;
			} else {
				return false;
			}
		}

		public PicInfo.FocusPoint getFocusPoint() {
			// A null picInfo yields a new default FocusPoint instead of null.
			return picInfo != null ? picInfo.getFocusPoint() : new PicInfo.FocusPoint();
		}
	}

	/**
	 * When false, submitTask does nothing, so loadAll starts no tasks and no listener callback
	 * ever fires.
	 */
	private boolean autoLoad = true;
	private int adapterBitmapSize = 0;
	/**
	 * 0 keeps each item's own urlType; any other value replaces it when the task runs.
	 */
	private int requestType = 0;
	private Context context;

	private List<PicItem> picList;
	private final int regionWidth;
	private final int regionHeight;
	private final boolean multi;
	private ProgressCallback downloadState;

	private OnPicLoadListener listener;

	public static interface OnPicLoadListener {
		void onLoadSuccess(int index, PicItem item, Bitmap bitmap);

		void onLoadFailed(int index, PicItem item);
	}

	public void setAutoLoad(boolean executeTask) {
		this.autoLoad = executeTask;
	}

	public void setAdapterBitmapSize(int adapterBitmapSize) {
		this.adapterBitmapSize = adapterBitmapSize;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setDownloadState(ProgressCallback downloadState) {
		this.downloadState = downloadState;
	}

	public PicGridLoader(Context context, List<PicItem> picList, int regionWidth, int regionHeight, boolean multi, OnPicLoadListener listener) {
		this.context = context;
		this.picList = picList;
		this.regionWidth = regionWidth;
		this.regionHeight = regionHeight;
		this.multi = multi;
		this.listener = listener;
	}

	/**
	 * The index passed to each task is the item's list position, and callbacks report it back so
	 * the caller can find the grid cell.
	 */
	public void loadAll() {
		int i = 0;
		for (PicItem item : picList) {
			submitTask(i, item);
			i++;
		}
	}

	/**
	 * Created on the first submit and grows across loadAll calls until cancelAll clears it.
	 */
	private List<LoadPicTask> tasks;

	private void submitTask(int idx, PicItem item) {
		if (autoLoad) {
			if (tasks == null) {
				tasks = new ArrayList<LoadPicTask>();
			}
			LoadPicTask task = new LoadPicTask(idx, item);
			tasks.add(task);
			AsyncTaskManager.getInstance().execute(task, AsyncUtils.Business.HIGH_IO, "");
		}
	}

	public void cancelAll() {
		if (tasks != null) {
			for (LoadPicTask task : tasks) {
				task.cancel(true);
			}
			tasks.clear();
		}
	}

	private boolean isValidBitmap(Bitmap bmp) {
		return bmp != null && !bmp.isRecycled();
	}

	private class LoadPicTask extends ExtendedAsyncTask<Void, Void, Bitmap> {

		private int index;
		private PicItem pic;
		/**
		 * Written on the background thread in decodeBitmap and read on the delivering thread in
		 * deliverBitmap, hence volatile.
		 */
		private volatile String picPath;

		public LoadPicTask(int index, PicItem pic) {
			this.index = index;
			this.pic = pic;
		}

		@Override
		protected Bitmap doInBackground(Void... voids) {
			return decodeBitmap(voids);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			deliverBitmap(bmp);
		}

		/**
		 * 给定图片区域，取出该尺寸的Bitmap，开发者可覆盖此方法实现自己的Bitmap获取
		 */
		protected Bitmap decodeBitmap(Void... voids) {
			// Changes the shared PicItem itself, so the new urlType stays after the task ends and
			// shows in later getUrl calls.
			if(requestType != 0 && pic.getUrlType() != requestType){
				pic.setUrlType(requestType);
			}
			File file = ImageManager.builder(context).load(pic.getUrl()).fetchFile();
			Bitmap bmp = null;
			// A bitmap is decoded only when the fetched file exists; otherwise bmp stays null and
			// delivery takes the failure path.
			if (file != null && file.exists()) {
				picPath = file.getPath();
				
				bmp = ImageManager.builder(context).load(pic.getUrl()).priority(PriorityMode.IMMEDIATE).resize(regionWidth, regionHeight).getBitmap();
			}
			return bmp;
		}

		/**
		 * 开发者可以覆盖此方法实现自己的Bitmap传递
		 */
		protected void deliverBitmap(Bitmap bmp) {
			// A cancelled task delivers nothing, so neither listener hears about it.
			if (!isCancelled()) {
				ProgressCallback listener = downloadState;
				if (isValidBitmap(bmp)) {
					if (listener != null && !TextUtils.isEmpty(picPath)) {
						listener.onCancel(picPath);
					}
					if (PicGridLoader.this.listener != null) {
						PicGridLoader.this.listener.onLoadSuccess(index, pic, bmp);
					}
				} else {
					// picPath is still null here when no file was found, so onError can receive
					// null.
					if (listener != null) {
						listener.onError(picPath);
					}
					if (PicGridLoader.this.listener != null) {
						PicGridLoader.this.listener.onLoadFailed(index, pic);
					}
				}
			}
		}

	}

	private static int maxConcurrent = 2;
	private static Semaphore semaphore = new Semaphore(maxConcurrent, true);
	private static HashMap<String, Object> cache = new HashMap<String, Object>();

	private static Object lock = new Object();
}
