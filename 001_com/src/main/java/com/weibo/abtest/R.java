package com.weibo.abtest;

public final class R {
    public static final class attr {
        public static final int font=0x7f010166;
        public static final int fontProviderAuthority=0x7f01015f;
        public static final int fontProviderCerts=0x7f010162;
        public static final int fontProviderFetchStrategy=0x7f010163;
        public static final int fontProviderFetchTimeout=0x7f010164;
        public static final int fontProviderPackage=0x7f010160;
        public static final int fontProviderQuery=0x7f010161;
        public static final int fontStyle=0x7f010165;
        public static final int fontWeight=0x7f010167;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f0c0000;
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f0e0000;
        public static final int notification_icon_bg_color=0x7f0e022a;
        public static final int ripple_material_light=0x7f0e028b;
        public static final int secondary_text_default_material_light=0x7f0e029a;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f0a0162;
        public static final int compat_button_inset_vertical_material=0x7f0a0163;
        public static final int compat_button_padding_horizontal_material=0x7f0a0164;
        public static final int compat_button_padding_vertical_material=0x7f0a0165;
        public static final int compat_control_corner_material=0x7f0a0166;
        public static final int notification_action_icon_size=0x7f0a04d2;
        public static final int notification_action_text_size=0x7f0a04d3;
        public static final int notification_big_circle_margin=0x7f0a04d4;
        public static final int notification_content_margin_start=0x7f0a001c;
        public static final int notification_large_icon_height=0x7f0a04d5;
        public static final int notification_large_icon_width=0x7f0a04d6;
        public static final int notification_main_column_padding_top=0x7f0a001d;
        public static final int notification_media_narrow_margin=0x7f0a001e;
        public static final int notification_right_icon_size=0x7f0a04d8;
        public static final int notification_right_side_padding_top=0x7f0a0018;
        public static final int notification_small_icon_background_padding=0x7f0a04d9;
        public static final int notification_small_icon_size_as_large=0x7f0a04da;
        public static final int notification_subtext_size=0x7f0a04db;
        public static final int notification_top_pad=0x7f0a04dc;
        public static final int notification_top_pad_large_text=0x7f0a04dd;
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f020241;
        public static final int notification_bg=0x7f020242;
        public static final int notification_bg_low=0x7f020243;
        public static final int notification_bg_low_normal=0x7f020244;
        public static final int notification_bg_low_pressed=0x7f020245;
        public static final int notification_bg_normal=0x7f020246;
        public static final int notification_bg_normal_pressed=0x7f020247;
        public static final int notification_icon_background=0x7f020248;
        public static final int notification_template_icon_bg=0x7f0203bb;
        public static final int notification_template_icon_low_bg=0x7f0203bc;
        public static final int notification_tile_bg=0x7f020249;
        public static final int notify_panel_notification_icon_bg=0x7f02024a;
    }
    public static final class id {
        public static final int action_container=0x7f10035a;
        public static final int action_divider=0x7f100361;
        public static final int action_image=0x7f10035b;
        public static final int action_text=0x7f10035c;
        public static final int actions=0x7f100369;
        public static final int async=0x7f100087;
        public static final int blocking=0x7f100088;
        public static final int chronometer=0x7f100366;
        public static final int forever=0x7f100089;
        public static final int icon=0x7f1000bf;
        public static final int icon_group=0x7f10036a;
        public static final int id_view_animation=0x7f10001a;
        public static final int id_view_divider=0x7f10001b;
        public static final int id_view_model=0x7f10001c;
        public static final int info=0x7f100367;
        public static final int italic=0x7f10008a;
        public static final int line1=0x7f100023;
        public static final int line3=0x7f100024;
        public static final int normal=0x7f100056;
        public static final int notification_background=0x7f100368;
        public static final int notification_main_column=0x7f100363;
        public static final int notification_main_column_container=0x7f100362;
        public static final int right_icon=0x7f1002da;
        public static final int right_side=0x7f100364;
        public static final int text=0x7f100032;
        public static final int text2=0x7f100033;
        public static final int time=0x7f100365;
        public static final int title=0x7f100036;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum=0x7f0d000a;
    }
    public static final class layout {
        public static final int notification_action=0x7f0400ba;
        public static final int notification_action_tombstone=0x7f0400bb;
        public static final int notification_template_custom_big=0x7f0400c2;
        public static final int notification_template_icon_group=0x7f0400c3;
        public static final int notification_template_part_chronometer=0x7f0400c7;
        public static final int notification_template_part_time=0x7f0400c8;
    }
    public static final class string {
        public static final int app_name=0x7f0900a0;
        public static final int status_bar_notification_info_overflow=0x7f090012;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f0b0080;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0b0081;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0b0123;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0b0084;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0b0086;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0b0088;
        public static final int Widget_Compat_NotificationActionText=0x7f0b0089;
    }
    public static final class styleable {
        public static final int[] FontFamily={ 0x7f01015f, 0x7f010160, 0x7f010161, 0x7f010162, 0x7f010163, 0x7f010164 };
        public static final int[] FontFamilyFont={ 0x1010532, 0x1010533, 0x101053f, 0x7f010165, 0x7f010166, 0x7f010167 };
        public static final int FontFamilyFont_font=4;
        public static final int FontFamilyFont_fontStyle=3;
        public static final int FontFamilyFont_fontWeight=5;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=3;
        public static final int FontFamily_fontProviderFetchStrategy=4;
        public static final int FontFamily_fontProviderFetchTimeout=5;
        public static final int FontFamily_fontProviderPackage=1;
        public static final int FontFamily_fontProviderQuery=2;
    }
}
