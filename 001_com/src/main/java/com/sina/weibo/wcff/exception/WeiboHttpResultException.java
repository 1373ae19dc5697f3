/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception; it carries no extra state.
 */
package com.sina.weibo.wcff.exception;

public class WeiboHttpResultException extends Exception {

	private static final long serialVersionUID = 8586982116035007149L;

	public WeiboHttpResultException() {
		super();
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
}
