package com.sina.weibochaohua.sdk.view.layout.keyword;

public class KeywordRange {
}
