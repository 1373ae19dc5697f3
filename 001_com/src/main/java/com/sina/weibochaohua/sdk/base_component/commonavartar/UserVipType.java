/*
 * Maps each badge kind to the drawable resource ids used to draw it, through the per-constant
 * getIconIds. Most kinds return one fixed icon, Enterprise and Organization pick one from vipLevel
 * through getBlueVipLevelIcon, and Golden returns a run of frames. vipLevel is a public mutable
 * field on the constant, and each enum constant is a single shared instance. Setting it therefore
 * changes the result for every caller of that constant until it is set again.
 */
package com.sina.weibochaohua.sdk.base_component.commonavartar;

import com.sina.weibochaohua.foundation.R;

public enum UserVipType {

    //黄V
    Yellow {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_vip};
        }
    },
    //金V
    Golden {
        @Override
        public int[] getIconIds() {
            // Sixteen ids: the still golden icon, anim_0 through anim_13, then the still icon
            // again, so playing them in order begins and ends on the same image.
            return new int[]{R.drawable.avatar_vip_golden,
                    R.drawable.avatar_vip_golden_anim_0,
                    R.drawable.avatar_vip_golden_anim_1,
                    R.drawable.avatar_vip_golden_anim_2,
                    R.drawable.avatar_vip_golden_anim_3,
                    R.drawable.avatar_vip_golden_anim_4,
                    R.drawable.avatar_vip_golden_anim_5,
                    R.drawable.avatar_vip_golden_anim_6,
                    R.drawable.avatar_vip_golden_anim_7,
                    R.drawable.avatar_vip_golden_anim_8,
                    R.drawable.avatar_vip_golden_anim_9,
                    R.drawable.avatar_vip_golden_anim_10,
                    R.drawable.avatar_vip_golden_anim_11,
                    R.drawable.avatar_vip_golden_anim_12,
                    R.drawable.avatar_vip_golden_anim_13,
                    R.drawable.avatar_vip_golden};

        }
    },
    //政府机构认证
    Government {
        @Override
        public int[] getIconIds() {
            // Government, Media, School, Website and App all return this same plain enterprise
            // icon and ignore vipLevel.
            return new int[]{R.drawable.avatar_enterprise_vip};
        }
    },
    //企业认证，蓝V
    Enterprise {
        @Override
        public int[] getIconIds() {
            // No special case here: a level outside -1 to 9, such as 100, falls to the default in
            // getBlueVipLevelIcon and gives avatar_enterprise_vip, as does the default level 0.
            return new int[]{getBlueVipLevelIcon(vipLevel)};
        }
    },
    //媒体认证
    Media {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_enterprise_vip};
        }
    },
    //校园认证
    School {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_enterprise_vip};
        }
    },
    //网站认证
    Website {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_enterprise_vip};
        }
    },
    //App认证
    App {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_enterprise_vip};
        }
    },
    //机构认证（蓝V）
    Organization {
        @Override
        public int[] getIconIds() {
            // Level 100 maps straight to the plain blue icon, and any other level goes through
            // getBlueVipLevelIcon, so for example 3 gives avatar_enterprise_vip_lv3.
            if (vipLevel == 100) {
                return new int[]{R.drawable.avatar_enterprise_vip};
            }
            return new int[]{getBlueVipLevelIcon(vipLevel)};
        }
    },
    //达人
    Daren {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_grassroot};
        }
    },
    //微女郎
    Vgirl {
        @Override
        public int[] getIconIds() {
            return new int[]{R.drawable.avatar_vgirl};
        }
    },
    //没有任何v标志
    None {
        @Override
        public int[] getIconIds() {
            // DEFAULT_ICON_ID is -1 rather than a drawable resource, so callers need to treat it
            // as no icon.
            return new int[]{DEFAULT_ICON_ID};
        }
    },;

    private int DEFAULT_VIP_LEVEL = 0;

    /**
     * Read only by Enterprise and Organization; the starting value 0 resolves to the plain blue
     * icon.
     */
    public int vipLevel = DEFAULT_VIP_LEVEL;

    public int DEFAULT_ICON_ID = -1;

    public abstract int[] getIconIds();

    /**
     * Resolves a blue-badge level to its icon: -1 gives the gray icon, 0 the plain one and 1 to 9
     * the matching level icon. Any other value, such as 10, keeps the plain avatar_enterprise_vip
     * assigned before the switch.
     */
    protected int getBlueVipLevelIcon(int vipLevel) {
        int blueVipIcon = R.drawable.avatar_enterprise_vip;
        switch (vipLevel) {
            case -1: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_gray;
                break;
            }
            case 0: {
                blueVipIcon = R.drawable.avatar_enterprise_vip;
                break;
            }
            case 1: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv1;
                break;
            }
            case 2: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv2;
                break;
            }
            case 3: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv3;
                break;
            }
            case 4: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv4;
                break;
            }
            case 5: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv5;
                break;
            }
            case 6: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv6;
                break;
            }
            case 7: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv7;
                break;
            }
            case 8: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv8;
                break;
            }
            case 9: {
                blueVipIcon = R.drawable.avatar_enterprise_vip_lv9;
                break;
            }
        }
        return blueVipIcon;
    }

}
