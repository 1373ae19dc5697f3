/*
 * Receives user info from the quick-auth flow; the callers shown pass null whenever a step fails.
 */
package com.sina.weibochaohua.foundation.account.quickauth.callback;

import com.sina.weibochaohua.foundation.account.quickauth.module.AvatarUserInfo;

public interface UserInfoCallback {
    void onSuccess(AvatarUserInfo userInfo);
}
