package com.sina.weibochaohua.sdk.view;

public class OtherGridView extends android.widget.GridView {
}
