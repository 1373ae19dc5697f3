/*
 * Reduces a user's verification fields to one int. It returns 0 for a null or unverified user, and
 * 1 for a verified user with a non-zero verified type. A verified user with type 0 gets 3 when the
 * extension is 1, and 2 for any other extension.
 */
package com.sina.weibochaohua.foundation.items.verified;

import com.sina.weibo.wcff.account.model.JsonUserInfo;

/**
 * 根据用户认证信息计算认证类型
 */
public class VerifiedTypes {

    public static final int getVerifiedType(JsonUserInfo userInfo){
        int type = 0;
        if(userInfo != null) {
            boolean verified = userInfo.isVerified();
            int verified_type = userInfo.getVerifiedType();
            int verified_type_ext = userInfo.getVerifiedTypeExt();
            if(verified) {
                if(verified_type == 0) {
                    // Extension 1 gives 3; 0 and every other value fall through to 2. For example,
                    // verified, type 0 and extension 5 give 2.
                    switch (verified_type_ext) {
                        case 1:
                            type = 3;
                            break;
                        case 0:
                        default:
                            type = 2;
                            break;
                    }
                } else {
                    type = 1;
                }
            }
        }
        return type;
    }

}
