/*
 * Receives topic search progress: a start signal, then an error code with matching topics.
 */
package com.sina.weibochaohua.composer.page.callback;

import com.sina.weibochaohua.composer.page.topic.bean.TopicInfo;

import java.util.List;

public interface TopicSearchCallback {
    void onStart();

    void onResult(int errorCode, List<TopicInfo> searchResult);
}
