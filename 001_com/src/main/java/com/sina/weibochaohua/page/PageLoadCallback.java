package com.sina.weibochaohua.page;

/**
 * Page数据加载回调接口
 * @param <T> 数据类型
 */
public interface PageLoadCallback<T> {
    /**
     * 开始加载
     */
    void onStart();

    /**
     * 加载成功
     * @param data 加载的数据
     */
    void onSuccess(T data);

    /**
     * 加载失败
     * @param throwable 异常信息
     */
    void onError(Throwable throwable);

    /**
     * 缓存数据加载完成
     * @param data 从缓存中加载的数据
     */
    void onCacheLoaded(T data);
}
