package com.sina.weibochaohua.sdk.video;

public class DurationFormatter {
}
