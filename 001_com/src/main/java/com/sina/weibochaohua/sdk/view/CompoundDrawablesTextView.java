package com.sina.weibochaohua.sdk.view;

public class CompoundDrawablesTextView extends android.widget.TextView {
}
