package com.sina.weibochaohua.sdk.models;

public class PicTagCustomData implements java.io.Serializable {
}
