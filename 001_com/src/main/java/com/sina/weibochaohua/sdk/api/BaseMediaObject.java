package com.sina.weibochaohua.sdk.api;

public abstract class BaseMediaObject implements android.os.Parcelable {
}
