/*
 * Holds three mutable static endpoint URL strings and one shared String array of length zero for
 * callers that need an empty array.
 */
package com.ishumei.config;

public class Endpoints {
    public static String profileUrl = "http://fp-bj.fengkongcloud.com/v2/device/profile";
    public static String confUrl = "http://cloudconf.fengkongcloud.com/v2/device/conf";
    public static String trackerUrl = "http://tracker.fengkongcloud.com/exception?os=android";
    public final static String[] emptyArray = new String[] {};
}
