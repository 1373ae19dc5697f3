package com.sina.weibochaohua.page.callback;

/**
 * 一次性回调
 * <p/>
 *
 * 一次性回调接口，定义了事件的成功和取消两种状态的回调
 *
 * 调用{@link #onResult(Object)}或者{@link #onCancel()}之后，后续不应该再触发回调
 */
public interface Callback<T>{

    /**
     * 成功后调用，回调结果为对象data
     */
    void onResult(T data);

    /**
     * 取消后调用
     */
    void onCancel();
}
