/*
 * Runtime-visible class annotation naming the JsonResponseParser that DefaultResponseParser
 * instantiates, through its no-argument constructor, to parse the annotated type.
 */
package com.sina.weibo.wcff.network.parser;

import com.sina.weibo.wcff.network.JsonResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParseWith {

    public abstract Class<? extends JsonResponseParser> parser();
}
