/*
 * Page context wrapper whose logger always carries the fixed uicode "30000268", set again on every
 * getLogger call.
 */
package com.sina.weibochaohua.card;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

public class CardSessionLogSearch extends BaseContext
{

	public CardSessionLogSearch(PageContext weiboContext)
	{
		super(weiboContext);
	}

	@Override
	public SessionLog getLogger()
	{
		SessionLog mLogger = super.getLogger();
		mLogger.setUicode("30000268");
		return mLogger;
	}
}
