package com.sina.weibochaohua.sdk.models;

public class StatusAnnotations implements java.io.Serializable {
}
