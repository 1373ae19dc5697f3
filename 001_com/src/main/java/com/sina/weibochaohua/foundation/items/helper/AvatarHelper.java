package com.sina.weibochaohua.foundation.items.helper;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.foundation.items.verified.VerifiedTypes;

/**
 * What an avatar shows besides the picture: the user's verified badge type.
 */
public final class AvatarHelper {

    private AvatarHelper() {
    }

    /** The verified type of the user (see VerifiedTypes), 0 for none. */
    public static int getAvatarInfo(JsonUserInfo user) {
        return VerifiedTypes.getVerifiedType(user);
    }
}
