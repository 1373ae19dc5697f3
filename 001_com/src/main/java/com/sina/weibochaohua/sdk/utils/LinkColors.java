package com.sina.weibochaohua.sdk.utils;

/**
 * The colour shared by the link spans of a screen; -1 until a span sets it.
 */
public class LinkColors {

    /**
     * A process-wide static: once set, it applies to every BaseLinkSpan drawn afterwards.
     */
    public static int linkColor = -1;

    public static void setLinkColor(int color) {
        linkColor = color;
    }
}
