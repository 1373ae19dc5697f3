package com.sina.weibochaohua.sdk.utils;

public abstract class BaseLinkSpan extends android.text.style.ClickableSpan {
}
