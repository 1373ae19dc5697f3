package com.sina.weibochaohua.sdk.utils;

public class DataPair<A, B> {
}
