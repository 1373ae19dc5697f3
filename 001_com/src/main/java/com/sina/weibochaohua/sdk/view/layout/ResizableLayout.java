package com.sina.weibochaohua.sdk.view.layout;

public class ResizableLayout {
}
