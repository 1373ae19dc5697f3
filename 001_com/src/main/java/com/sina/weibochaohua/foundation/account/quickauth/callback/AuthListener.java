/*
 * Receives the outcome of a quick-auth attempt: success with a token, cancellation, or failure
 * with an AuthError.
 */
package com.sina.weibochaohua.foundation.account.quickauth.callback;

import com.sina.weibochaohua.foundation.account.quickauth.module.AuthError;
import com.sina.weibochaohua.foundation.account.quickauth.module.AuthToken;

public interface AuthListener {

    void onSuccess(final AuthToken token);

    void onCancel();

    void onFail(AuthError error);
}
