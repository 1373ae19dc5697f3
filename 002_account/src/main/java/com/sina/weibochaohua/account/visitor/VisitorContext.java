/*
 * Page context for the visitor sign-up screen, built from a platform page context and serving as
 * its VisitorSignUpHost.
 */
package com.sina.weibochaohua.account.visitor;


/**
 * 游客登录，登录注册入口
 */
public class VisitorContext extends com.sina.weibochaohua.foundation.business.base.PageContext
        implements VisitorSignUpHost {
    public VisitorContext(com.sina.weibo.wcff.PageContext weiboContext) {
        super(weiboContext);
    }
}
