/*
 * Contract for an extra share-dialog entry that supplies its menu item and handles its own click.
 */
package com.sina.weibochaohua.foundation.share.action;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.share.dialog.ShareDialog;

/**
 * 分享框中的剩余菜单
 */

public interface ShareAction {
    ShareDialog.MenuItem2 getShareMenu();
    void doClickAction(PageContext context);
}
