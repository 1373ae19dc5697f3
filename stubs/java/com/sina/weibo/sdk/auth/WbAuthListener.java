// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbAuthListener: the result of an authorization.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void onFailure(WbConnectErrorMessage errorMessage);
}
