package com.sina.weibochaohua.sdk.view.text.keyword;

public class KeywordRange {
}
