package com.sina.weibochaohua.sdk.view.span.keyword;

public class KeywordRange {
}
