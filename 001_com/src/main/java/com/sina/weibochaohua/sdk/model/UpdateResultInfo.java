package com.sina.weibochaohua.sdk.model;

public class UpdateResultInfo implements java.io.Serializable {
}
