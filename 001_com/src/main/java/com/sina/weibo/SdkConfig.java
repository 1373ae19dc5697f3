/*
 * Holds a single process-wide mutable flag that starts out true.
 */
package com.sina.weibo;

public class SdkConfig {
    public static boolean enabled = true;
}
