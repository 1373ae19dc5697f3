/*
 * Contract for anything the analytics uploader can send: an action type, content and extras.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

public interface Loggable {	
	public String getActionType();
	
	public Bundle getContent();
	
	public Bundle getExtras();
}
