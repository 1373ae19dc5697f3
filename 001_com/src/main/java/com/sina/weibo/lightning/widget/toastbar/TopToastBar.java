/*
 * ToastBar subtype that passes null to the ToastBar constructor, like its bottom counterpart.
 */
package com.sina.weibo.lightning.widget.toastbar;

public class TopToastBar extends ToastBar {
    protected TopToastBar() {
        super(null);
    }
}
