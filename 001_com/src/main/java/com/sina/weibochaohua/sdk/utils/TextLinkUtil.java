package com.sina.weibochaohua.sdk.utils;

public class TextLinkUtil {
}
