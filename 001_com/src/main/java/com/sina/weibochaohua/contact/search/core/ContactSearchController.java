/*
 * Wraps a PageContext as the BaseContext type that the contact network task constructors take.
 */
package com.sina.weibochaohua.contact.search.core;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

public class ContactSearchController extends BaseContext {

    public ContactSearchController(PageContext weiboContext) {
        super(weiboContext);
    }
}
