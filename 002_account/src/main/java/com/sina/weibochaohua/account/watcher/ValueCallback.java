package com.sina.weibochaohua.account.watcher;

/**
 * 定义一个回调接口。<br>
 *
 * @param <T> 参数类型。
 */
public interface ValueCallback<T> {

    /**
     * 接收一个值。
     * @param value A value to accept.
     */
    void accept(T value);

}
