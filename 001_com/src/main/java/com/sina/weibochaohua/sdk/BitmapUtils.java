package com.sina.weibochaohua.sdk;

public class BitmapUtils {
}
