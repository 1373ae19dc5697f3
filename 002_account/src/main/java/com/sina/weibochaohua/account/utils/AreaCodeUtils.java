package com.sina.weibochaohua.account.utils;

import android.text.TextUtils;

public class AreaCodeUtils {

    /**
     * 是否是国外的国家 区号
     *
     * @param areaCode 区号
     * @return true 是国外区号
     */
    public static boolean isOverseasAreaCode(String areaCode) {
        // Only "0086" and "86" count as domestic; "+86" or a padded value would count as overseas,
        // and null or empty returns false.
        return !TextUtils.isEmpty(areaCode) && !(areaCode.equals("0086") || areaCode.equals("86"));
    }
}
