/*
 * Supplies the page's session logger from BaseContext, setting a fixed uicode on the returned
 * logger every time getLogger is called.
 */
package com.sina.weibochaohua.feed.newfeed;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

/**
 * Feed 页日志上下文信息
 */
public class FeedSessionLog extends BaseContext {
	public FeedSessionLog(PageContext context) {
		super(context);
	}

	@Override
	public SessionLog getLogger() {
		SessionLog sessionLog = super.getLogger();
		sessionLog.setUicode("30000266");
		return sessionLog;
	}
}
