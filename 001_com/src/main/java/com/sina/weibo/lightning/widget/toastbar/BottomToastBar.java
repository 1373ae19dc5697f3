/*
 * ToastBar subtype whose protected constructor passes null to the ToastBar constructor.
 */
package com.sina.weibo.lightning.widget.toastbar;

public class BottomToastBar extends ToastBar {
    protected BottomToastBar() {
        super(null);
    }
}
