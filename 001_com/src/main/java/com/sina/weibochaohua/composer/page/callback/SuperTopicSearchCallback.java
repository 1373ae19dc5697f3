/*
 * Receives super topic search progress: a start signal, then an error code with matching topics.
 */
package com.sina.weibochaohua.composer.page.callback;

import com.sina.weibochaohua.composer.page.supertopic.bean.SuperTopicInfo;

import java.util.List;

public interface SuperTopicSearchCallback {
    void onStart();

    void onResult(int errorCode, List<SuperTopicInfo> searchResult);
}
