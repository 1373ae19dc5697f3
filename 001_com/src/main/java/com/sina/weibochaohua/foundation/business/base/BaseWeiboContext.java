/*
 * PageContext subtype with no members of its own; BaseContext implements it.
 */
package com.sina.weibochaohua.foundation.business.base;

import com.sina.weibo.wcff.PageContext;

public interface BaseWeiboContext extends PageContext {

}
