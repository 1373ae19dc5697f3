package com.sina.weibo;

public final class R {
    public static final class drawable {
        public static final int retry_btn_default=0x7f02029c;
        public static final int retry_btn_press=0x7f02029d;
        public static final int retry_btn_selector=0x7f02029e;
        public static final int weibosdk_common_shadow_top=0x7f0203b7;
        public static final int weibosdk_empty_failed=0x7f0203b8;
    }
}
