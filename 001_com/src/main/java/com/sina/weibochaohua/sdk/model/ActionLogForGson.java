/*
 * Holds one serializable string, content, for action log data.
 */
package com.sina.weibochaohua.sdk.model;

import java.io.Serializable;

public class ActionLogForGson implements Serializable {

	private static final long serialVersionUID = -3061224731702501931L;
	public String content;

 }
