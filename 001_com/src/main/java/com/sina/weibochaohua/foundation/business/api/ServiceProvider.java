package com.sina.weibochaohua.foundation.business.api;

/**
 * 服务提供者
 */
public interface ServiceProvider {

    /**
     * 缓存对应去类型的对象
     *
     * @param clasz
     * @param object
     * @param <T>
     */
    <T> void register(Class<T> clasz, T object);

    /**
     * 获取缓存的对象
     *
     * @param serviceClass
     * @param <T>
     * @return
     */
    <T> T get(Class<T> serviceClass);
}
