/*
 * Contract for reading four integer VIP verification and level values.
 */
package com.sina.weibo.wcff.account.model;

public interface VipInfo {
    int getVerifiedTypeExtForVip();

    int getVerifiedForVip();

    int getVerifiedTypeForVip();

    int getLevelForVip();
}
