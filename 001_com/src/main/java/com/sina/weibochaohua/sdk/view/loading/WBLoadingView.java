package com.sina.weibochaohua.sdk.view.loading;

public class WBLoadingView extends android.view.View {
}
