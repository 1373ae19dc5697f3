package com.sina.weibochaohua.sdk.models;

public class LocalRect {
}
