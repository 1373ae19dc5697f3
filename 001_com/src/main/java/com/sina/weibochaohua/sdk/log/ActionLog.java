package com.sina.weibochaohua.sdk.log;

public class ActionLog implements java.io.Serializable {
}
