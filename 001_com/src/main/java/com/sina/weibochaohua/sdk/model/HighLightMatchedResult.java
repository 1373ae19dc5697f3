package com.sina.weibochaohua.sdk.model;

public class HighLightMatchedResult implements java.io.Serializable {
}
