/*
 * Receives the lifecycle of a single resource download; DownloadTask calls onStart, then
 * onProgress repeatedly, then onSuccess, onError or onCancel.
 */
package com.sina.weibo.wcff.dynamicload.download;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

public interface DownloadCallback {
	
	public void onStart(DynamicResource resource);
	
    public void onProgress(DynamicResource resource, float progress);

    public void onError(Throwable error, DynamicResource resource);

    public void onSuccess(DynamicResource resource);
    public void onCancel(DynamicResource resource);
	
}
