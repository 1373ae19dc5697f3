package com.sina.weibo.wcff.network;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 用于解析json数据到业务bean的解析器的基本行为定义
 */
public interface JsonResponseParser<T> {
    /**
     * 将返回的Response中的数据解析成指定的bean
     *
     * @param response JsonResponse
     * @param type     从jsonObject中解析出对应的字段值后将其转换成的bean
     * @return 泛型，解析后的bean
     * @throws JSONException 转化过程中可能发生JSONException
     */
    T parse( Response response, Type type) throws JSONException;
}
