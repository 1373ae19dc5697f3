package com.sina.weibochaohua.sdk.models;

public class StatusComplaint implements java.io.Serializable {
}
