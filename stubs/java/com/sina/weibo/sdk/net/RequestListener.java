// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces RequestListener.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
