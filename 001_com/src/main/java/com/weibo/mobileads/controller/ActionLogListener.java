/*
 * Receives action log events that WeiboAdTracking.recordActionLog forwards unchanged.
 */
package com.weibo.mobileads.controller;

import android.os.Bundle;

public interface ActionLogListener {
	public void onActionLog(String tag, String action, Bundle extras);
}
