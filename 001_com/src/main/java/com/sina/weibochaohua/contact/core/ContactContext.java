/*
 * Page context for the contact screen; it only passes the given PageContext to BaseContext.
 */
package com.sina.weibochaohua.contact.core;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

public class ContactContext extends BaseContext {



    public ContactContext(PageContext weiboContext) {
        super(weiboContext);

    }
}
