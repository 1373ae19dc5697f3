/*
 * Receives the new current user first and the previous one second. Either may be null.
 */
package com.sina.weibo.wcff.account;

import com.sina.weibo.wcff.account.model.User;

public interface AccountStateListener {

    void onAccountChanged(User currentUser, User oldUser);
}
