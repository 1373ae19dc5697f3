package com.sina.weibochaohua.sdk.base_component.commonpopup;

public class PopupAdapter extends android.widget.BaseAdapter {
}
