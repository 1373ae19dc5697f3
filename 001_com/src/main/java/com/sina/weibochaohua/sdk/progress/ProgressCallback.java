package com.sina.weibochaohua.sdk.progress;

/**
 * One of onResult, onError or onCancel ends the operation; onProgress may arrive any number of
 * times before that.
 */
public interface ProgressCallback {
    /**
     * 进度回调，ui控件可显示一个动画
     */
    public void onProgress(float progress);

    /**
     * 成功回调
     * @param data 具体操作需要的返回值
     */
    public void onResult(Object data);

    /**
     * 失败回调
     * @param data 具体返回失败值
     */
    public void onError(Object data);

    /**
     * 取消回调
     */
    public void onCancel(Object type);
}
