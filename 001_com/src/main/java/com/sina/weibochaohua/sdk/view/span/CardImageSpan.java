package com.sina.weibochaohua.sdk.view.span;

public class CardImageSpan extends android.text.style.ImageSpan {
}
