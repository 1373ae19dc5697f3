package com.sina.weibochaohua.sdk.models;

public abstract class BaseXmlModel {
}
