/*
 * A BaseContext wrapping a PageContext for the auto-play screen, with no additions.
 */
package com.sina.weibochaohua.video.autoplay;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.base.BaseContext;

public class AutoPlayContext extends BaseContext {


	public AutoPlayContext(PageContext context) {
		super(context);
	}
}
