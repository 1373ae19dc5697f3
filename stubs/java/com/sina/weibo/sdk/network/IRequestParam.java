// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces IRequestParam: url, method and parameters of one SDK request.
package com.sina.weibo.sdk.network;

import android.os.Bundle;

public interface IRequestParam {

    enum RequestType {
        GET, POST
    }

    String getUrl();

    RequestType getRequestType();

    Bundle getGetBundle();

    Bundle getPostBundle();
}
