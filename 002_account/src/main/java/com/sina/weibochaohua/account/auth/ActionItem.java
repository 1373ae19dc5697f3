/*
 * Plain holder for one action row: icon, texts and click handler.
 */
package com.sina.weibochaohua.account.auth;

import android.view.View;

public class ActionItem {
    public int iconRes;
    public String label;
    public String subtitle;
    public View.OnClickListener clickListener;
}
