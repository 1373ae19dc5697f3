// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces IGuestUserInfoListener.
package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.exception.WeiboException;

public interface IGuestUserInfoListener {

    void onGuestUserInfoRetrieved(GuestUserInfo info);

    void onGuestUserInfoRetrievedFailed(WeiboException e);
}
