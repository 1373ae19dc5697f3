package com.sina.weibochaohua.account.visitor;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.base.PageContext;

/**
 * 游客登录，登录注册入口
 */
public class VisitorContext extends PageContext {
    /**
     * Adds nothing to PageContext. It gives this screen its own context type, built from the
     * hosting activity.
     */
    public VisitorContext(PageContext weiboContext) {
        super(weiboContext);
    }
}
