// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces IUserInfoListener.
package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.List;

public interface IUserInfoListener {

    void onUserInfoRetrieved(UserInfo userInfo);

    void onUserInfoListRetrieved(List<UserInfo> userInfoList);

    void onUserInfoRetrievedFailed(WbConnectErrorMessage errorMessage);
}
