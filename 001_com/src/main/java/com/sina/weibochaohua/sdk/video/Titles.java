package com.sina.weibochaohua.sdk.video;

public class Titles implements java.io.Serializable {
}
