// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces IRequestService: runs a request off the main thread.
package com.sina.weibo.sdk.network;

import com.sina.weibo.sdk.network.target.SimpleTarget;

public interface IRequestService {

    void asyncRequest(IRequestParam param, SimpleTarget target);
}
