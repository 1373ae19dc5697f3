package com.sina.weibochaohua.sdk.base_component.commonavartar;

public class CircularImageView extends android.widget.ImageView {
}
