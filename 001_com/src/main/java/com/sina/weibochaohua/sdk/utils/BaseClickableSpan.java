package com.sina.weibochaohua.sdk.utils;

public abstract class BaseClickableSpan extends android.text.style.ClickableSpan {
}
