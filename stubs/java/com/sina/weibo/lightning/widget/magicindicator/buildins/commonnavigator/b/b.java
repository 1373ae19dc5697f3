/*
 * Small replacement for the MagicIndicator library's tab badge data (library not served, kept
 * under its shrunk name): a = dot type (0 none, 1 dot, other: show the value), b = dot value.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.b;

public class b {
    public int a;
    public String b;
}
