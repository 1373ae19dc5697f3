package com.sina.weibochaohua.foundation.account.quickauth.module;

import com.sina.weibo.wcff.account.model.User;

/**
 * A user signed in by quick authorization, with the avatar to show for it.
 */
public class AvatarUserInfo {
    private User user;
    /**
     * Held apart from user and null until setAvatarUrl is called.
     */
    private String avatarUrl;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
