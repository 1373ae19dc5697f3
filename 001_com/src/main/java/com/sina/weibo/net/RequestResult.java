/*
 * Flattens an HttpResult into public fields for callers: timings, content length, response text
 * and any failure wrapped as a WeiboIOException. The HttpResult itself is kept for the status code
 * and response stream getters.
 */
package com.sina.weibo.net;

import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.engine.HttpResult;

import java.io.InputStream;

public  class RequestResult {

	public String text = "";
    public Bundle getParams;
	public Bundle postParams;
    public Exception exception;
    public long requestTime;
    public long responseTime;
	public long contentLength;
    public long finishTime;
    private HttpResult entity;
	
	/**
	 * Starts with empty parameter bundles so getParams and postParams are never null here.
	 */
	public RequestResult(HttpResult httpResultEntity) {
		this(httpResultEntity, new Bundle(), new Bundle());
	}


	public RequestResult(HttpResult httpResultEntity, Bundle getParams, Bundle postParams) {
		// A null result becomes an empty HttpResult, so the getters below return 0 or null instead
		// of throwing.
		if ((httpResultEntity == null))
			httpResultEntity = new HttpResult();
		this.contentLength = httpResultEntity.responseContentLength;
		this.finishTime = httpResultEntity.finishTime;
		this.responseTime = httpResultEntity.responseTime;
		this.getParams = getParams;
		// Text copies responseStr, which is null when the body was not read as text, so the
		// empty-string default can be replaced by null.
		text = httpResultEntity.responseStr;
		this.text = httpResultEntity.responseStr;
		this.postParams = postParams;
		this.requestTime = httpResultEntity.requestTime;
		if (httpResultEntity.exception != null) {
			this.exception = new WeiboIOException(httpResultEntity.exception);
		}
		this.entity = httpResultEntity;
	}

	public int getStatusCode() {
		return this.entity.responseStatusCode;
	}

	public String getResponseStr() {
		return this.entity.responseStr;
	}

	public InputStream getInputStream() {
		return this.entity.responseStream;
	}

}
