package com.shockwave.pdfium;

public final class R {

    public static final class attr {
        public static final int font                    = 2130969150;
        public static final int fontProviderAuthority   = 2130969152;
        public static final int fontProviderCerts       = 2130969153;
        public static final int fontProviderFetchStrategy  = 2130969154;
        public static final int fontProviderFetchTimeout   = 2130969155;
        public static final int fontProviderPackage     = 2130969156;
        public static final int fontProviderQuery       = 2130969157;
        public static final int fontStyle               = 2130969159;
        public static final int fontWeight              = 2130969161;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter           = 2131100595;
        public static final int notification_icon_bg_color                 = 2131100596;
        public static final int notification_material_background_media_default_color = 2131100597;
        public static final int primary_text_default_material_dark         = 2131100632;
        public static final int ripple_material_light                      = 2131100988;
        public static final int secondary_text_default_material_dark       = 2131100992;
        public static final int secondary_text_default_material_light      = 2131100993;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material    = 2131165322;
        public static final int compat_button_inset_vertical_material      = 2131165323;
        public static final int compat_button_padding_horizontal_material  = 2131165324;
        public static final int compat_button_padding_vertical_material    = 2131165325;
        public static final int compat_control_corner_material             = 2131165326;
        public static final int notification_action_icon_size              = 2131166084;
        public static final int notification_action_text_size              = 2131166085;
        public static final int notification_big_circle_margin             = 2131166086;
        public static final int notification_content_margin_start          = 2131166087;
        public static final int notification_large_icon_height             = 2131166088;
        public static final int notification_large_icon_width              = 2131166089;
        public static final int notification_main_column_padding_top       = 2131166090;
        public static final int notification_media_narrow_margin           = 2131166091;
        public static final int notification_right_icon_size               = 2131166092;
        public static final int notification_right_side_padding_top        = 2131166093;
        public static final int notification_small_icon_background_padding = 2131166094;
        public static final int notification_small_icon_size_as_large      = 2131166095;
        public static final int notification_subtext_size                  = 2131166096;
        public static final int notification_top_pad                       = 2131166097;
        public static final int notification_top_pad_large_text            = 2131166098;
    }

    public static final class drawable {
        public static final int notification_action_background        = 2131231897;
        public static final int notification_bg                       = 2131231898;
        public static final int notification_bg_low                   = 2131231899;
        public static final int notification_bg_low_normal            = 2131231900;
        public static final int notification_bg_low_pressed           = 2131231901;
        public static final int notification_bg_normal                = 2131231902;
        public static final int notification_bg_normal_pressed        = 2131231903;
        public static final int notification_icon_background          = 2131231904;
        public static final int notification_template_icon_bg         = 2131231906;
        public static final int notification_template_icon_low_bg     = 2131231907;
        public static final int notification_tile_bg                  = 2131231908;
        public static final int notify_panel_notification_icon_bg     = 2131231909;
    }

    public static final class id {
        public static final int action0               = 2131361842;
        public static final int action_container      = 2131361853;
        public static final int action_divider        = 2131361855;
        public static final int action_image          = 2131361856;
        public static final int action_text           = 2131361865;
        public static final int actions               = 2131361867;
        public static final int async                 = 2131361933;
        public static final int blocking              = 2131361960;
        public static final int cancel_action         = 2131361997;
        public static final int chronometer           = 2131362028;
        public static final int end_padder            = 2131362327;
        public static final int forever               = 2131362435;
        public static final int icon                  = 2131362509;
        public static final int icon_group            = 2131362511;
        public static final int info                  = 2131362534;
        public static final int italic                = 2131362544;
        public static final int line1                 = 2131362563;
        public static final int line3                 = 2131362565;
        public static final int media_actions         = 2131362646;
        public static final int normal                = 2131362724;
        public static final int notification_background  = 2131362727;
        public static final int notification_main_column  = 2131362728;
        public static final int notification_main_column_container  = 2131362729;
        public static final int right_icon            = 2131362845;
        public static final int right_side            = 2131362846;
        public static final int status_bar_latest_event_content  = 2131362955;
        public static final int text                  = 2131362993;
        public static final int text2                 = 2131362994;
        public static final int time                  = 2131363027;
        public static final int title                 = 2131363030;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha               = 2131427332;
        public static final int status_bar_notification_info_maxnum     = 2131427401;
    }

    public static final class layout {
        public static final int notification_action      = 2131558643;
        public static final int notification_action_tombstone  = 2131558644;
        public static final int notification_media_action  = 2131558645;
        public static final int notification_media_cancel_action  = 2131558646;
        public static final int notification_template_big_media  = 2131558649;
        public static final int notification_template_big_media_custom  = 2131558650;
        public static final int notification_template_big_media_narrow  = 2131558651;
        public static final int notification_template_big_media_narrow_custom  = 2131558652;
        public static final int notification_template_custom_big  = 2131558653;
        public static final int notification_template_icon_group  = 2131558654;
        public static final int notification_template_lines_media  = 2131558655;
        public static final int notification_template_media  = 2131558656;
        public static final int notification_template_media_custom  = 2131558657;
        public static final int notification_template_part_chronometer  = 2131558658;
        public static final int notification_template_part_time  = 2131558659;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131952352;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification      = 2132017890;
        public static final int TextAppearance_Compat_Notification_Info = 2132017891;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2132017892;
        public static final int TextAppearance_Compat_Notification_Line2   = 2132017893;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2132017894;
        public static final int TextAppearance_Compat_Notification_Media   = 2132017895;
        public static final int TextAppearance_Compat_Notification_Time    = 2132017896;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2132017897;
        public static final int TextAppearance_Compat_Notification_Title   = 2132017898;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2132017899;
        public static final int Widget_Compat_NotificationActionContainer  = 2132018266;
        public static final int Widget_Compat_NotificationActionText       = 2132018267;
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130969158};
        public static final int FontFamily_fontProviderAuthority     = 0;
        public static final int FontFamily_fontProviderCerts         = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout  = 3;
        public static final int FontFamily_fontProviderPackage       = 4;
        public static final int FontFamily_fontProviderQuery         = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130969160, R.attr.fontWeight, 2130970058};
        public static final int FontFamilyFont_android_font                = 0;
        public static final int FontFamilyFont_android_fontStyle           = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight          = 1;
        public static final int FontFamilyFont_android_ttcIndex            = 3;
        public static final int FontFamilyFont_font                        = 5;
        public static final int FontFamilyFont_fontStyle                   = 6;
        public static final int FontFamilyFont_fontVariationSettings       = 7;
        public static final int FontFamilyFont_fontWeight                  = 8;
        public static final int FontFamilyFont_ttcIndex                    = 9;
    }
}
