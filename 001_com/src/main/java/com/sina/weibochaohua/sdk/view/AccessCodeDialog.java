package com.sina.weibochaohua.sdk.view;

public class AccessCodeDialog {
}
