/*
 * Writes a UI code into a page's session log, and does nothing when the page context or its logger
 * is absent.
 */
package com.sina.weibochaohua.sdk.log;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.SessionLog;

/**
 * 将 UiCode 记录到页面的会话日志中
 */
public class SessionLogHelper {

    public static void recordUicode(PageContext weiboContext, String uicode) {

        if (weiboContext != null) {
            SessionLog sessionLog = weiboContext.getLogger();
            if (sessionLog != null) {
                sessionLog.setUicode(uicode);
            }
        }
    }
}
