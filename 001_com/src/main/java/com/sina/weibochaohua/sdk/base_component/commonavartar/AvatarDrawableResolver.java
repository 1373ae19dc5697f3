package com.sina.weibochaohua.sdk.base_component.commonavartar;

import com.sina.weibo.wcff.account.model.VipInfo;

/**
 * Picks the verification badge of a user from the verified values the server sends: verified
 * type 0 is a personal (yellow) badge, golden when the extended type is 1; 1 government,
 * 2 enterprise, 3 media, 4 school, 5 website, 6 app, 7 organization, 10 v-girl, 200 and 220
 * grassroot experts; anything else, or not verified, has no badge.
 */
public class AvatarDrawableResolver {

    public static UserVipType getVipType(VipInfo vipInfo) {
        // No verification data means no badge.
        if (vipInfo == null) {
            return UserVipType.None;
        }
        int type = vipInfo.getVerifiedTypeForVip();
        switch (type) {
            case 0:
                // Type 0 alone is not a badge; the verified flag must be set as well.
                if (vipInfo.getVerifiedForVip() == 0) {
                    return UserVipType.None;
                }
                // An extended type of 1 gives the golden badge; any other value gives yellow.
                return vipInfo.getVerifiedTypeExtForVip() == 1 ? UserVipType.Golden : UserVipType.Yellow;
            case 1:
                return UserVipType.Government;
            case 2:
                return UserVipType.Enterprise;
            case 3:
                return UserVipType.Media;
            case 4:
                return UserVipType.School;
            case 5:
                return UserVipType.Website;
            case 6:
                return UserVipType.App;
            case 7:
                return UserVipType.Organization;
            case 10:
                return UserVipType.Vgirl;
            case 200:
            // Types 200 and 220 share one badge.
            case 220:
                return UserVipType.Daren;
            default:
                return UserVipType.None;
        }
    }

    /** Drawable ids of the badge (more than one for an animated badge), or null for no badge. */
    public static int[] getDrawableIds(VipInfo vipInfo) {
        UserVipType type = getVipType(vipInfo);
        // None also covers a null vipInfo, so vipInfo is non-null below.
        if (type == UserVipType.None) {
            return null;
        }
        // vipLevel lives on the shared enum constant, so it holds the level of the latest call for
        // that type; the ids are read right after setting it.
        type.vipLevel = vipInfo.getLevelForVip();
        return type.getIconIds();
    }
}
