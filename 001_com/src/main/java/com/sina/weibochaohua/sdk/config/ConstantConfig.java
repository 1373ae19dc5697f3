package com.sina.weibochaohua.sdk.config;

public class ConstantConfig {
}
