package com.sina.weibochaohua.sdk.view;

public class LinkMovementHelper extends android.text.method.LinkMovementMethod {
}
