package com.sina.weibochaohua.sdk.view.text;

public class TextMetrics {
}
