/*
 * Checked exception for failed HTTP requests that can carry the RequestResult of the call; the
 * result is attached after construction through setHttpResult and is null until then.
 */
package com.sina.weibo.exception;

import com.sina.weibo.net.RequestResult;

public class WeiboHttpResultException extends Exception {

	private static final long serialVersionUID = 8586982116035007149L;

	private RequestResult httpResult;

	public WeiboHttpResultException() {

	}

	public WeiboHttpResultException(String detailMessage) {
		super(detailMessage);
	}

	public WeiboHttpResultException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WeiboHttpResultException(Throwable throwable) {
		super(throwable);
	}

	public void setHttpResult(RequestResult httpresult) {
		httpResult = httpresult;
	}

	public RequestResult getHttpResult() {
		return httpResult;
	}

}
