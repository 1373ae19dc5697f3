package com.sina.weibo.wcff.spannableparse.hit.action;

import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.PageContext;

/**
 * 解析操作action
 *
 */
public interface HitAction {

    /**
     * 获取action日志
     * @return
     */
    public ExtraJSONObject getLogs();

    /**
     * 执行这个action ，正常会跳转一个链接
     * @return
     */
    public boolean execute(PageContext pageContext);

}
