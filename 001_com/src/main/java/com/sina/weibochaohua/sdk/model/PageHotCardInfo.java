package com.sina.weibochaohua.sdk.model;

public class PageHotCardInfo extends PageCardInfo {
}
