package com.sina.weibochaohua.sdk.models;

public class Place implements java.io.Serializable {
}
