/*
 * Page context wrapper that stamps the uicode given at construction onto its logger on every
 * getLogger call; the field is public, so a later change affects the next call.
 */
package com.sina.weibochaohua.card;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

public class UiCodeSessionLog extends BaseContext
{
    public String   uiCode   = null;

    public UiCodeSessionLog(PageContext weiboContext,String uiCode)
    {
        super(weiboContext);
        this.uiCode = uiCode;
    }

    @Override
    public SessionLog getLogger()
    {
        SessionLog mLogger = super.getLogger();
        mLogger.setUicode(uiCode);
        return mLogger;
    }
}
