/*
 * Lets a model return an avatar URL for a requested size category.
 */
package com.sina.weibo.wcff.account.model;

public interface IAvatarUrlInterface {

    enum AvatarUrlType {
        HD,
        LARGE,
        PROFILE,
        DEFAULT
    }

    String getAvatarUrl(AvatarUrlType type);
}
