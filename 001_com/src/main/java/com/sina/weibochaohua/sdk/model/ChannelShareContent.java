package com.sina.weibochaohua.sdk.model;

public class ChannelShareContent implements java.io.Serializable {
}
