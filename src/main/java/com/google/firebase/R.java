package com.google.firebase;

public final class R {
    public static final class attr {
        public static final int font = 2130969002;
        public static final int fontProviderAuthority = 2130969005;
        public static final int fontProviderCerts = 2130969006;
        public static final int fontProviderFetchStrategy = 2130969007;
        public static final int fontProviderFetchTimeout = 2130969008;
        public static final int fontProviderPackage = 2130969009;
        public static final int fontProviderQuery = 2130969010;
        public static final int fontStyle = 2130969012;
        public static final int fontWeight = 2130969014;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099944;
        public static final int notification_icon_bg_color = 2131099945;
        public static final int notification_material_background_media_default_color = 2131099946;
        public static final int primary_text_default_material_dark = 2131099953;
        public static final int ripple_material_light = 2131100003;
        public static final int secondary_text_default_material_dark = 2131100005;
        public static final int secondary_text_default_material_light = 2131100006;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165302;
        public static final int compat_button_inset_vertical_material = 2131165303;
        public static final int compat_button_padding_horizontal_material = 2131165304;
        public static final int compat_button_padding_vertical_material = 2131165305;
        public static final int compat_control_corner_material = 2131165306;
        public static final int notification_action_icon_size = 2131165664;
        public static final int notification_action_text_size = 2131165665;
        public static final int notification_big_circle_margin = 2131165666;
        public static final int notification_content_margin_start = 2131165667;
        public static final int notification_large_icon_height = 2131165668;
        public static final int notification_large_icon_width = 2131165669;
        public static final int notification_main_column_padding_top = 2131165670;
        public static final int notification_media_narrow_margin = 2131165671;
        public static final int notification_right_icon_size = 2131165672;
        public static final int notification_right_side_padding_top = 2131165673;
        public static final int notification_small_icon_background_padding = 2131165674;
        public static final int notification_small_icon_size_as_large = 2131165675;
        public static final int notification_subtext_size = 2131165676;
        public static final int notification_top_pad = 2131165677;
        public static final int notification_top_pad_large_text = 2131165678;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231485;
        public static final int notification_bg = 2131231486;
        public static final int notification_bg_low = 2131231487;
        public static final int notification_bg_low_normal = 2131231488;
        public static final int notification_bg_low_pressed = 2131231489;
        public static final int notification_bg_normal = 2131231490;
        public static final int notification_bg_normal_pressed = 2131231491;
        public static final int notification_icon_background = 2131231492;
        public static final int notification_template_icon_bg = 2131231493;
        public static final int notification_template_icon_low_bg = 2131231494;
        public static final int notification_tile_bg = 2131231495;
        public static final int notify_panel_notification_icon_bg = 2131231496;
    }

    public static final class id {
        public static final int action0 = 2131296311;
        public static final int action_container = 2131296322;
        public static final int action_divider = 2131296324;
        public static final int action_image = 2131296325;
        public static final int action_text = 2131296331;
        public static final int actions = 2131296332;
        public static final int async = 2131296362;
        public static final int blocking = 2131296426;
        public static final int cancel_action = 2131296487;
        public static final int chronometer = 2131296518;
        public static final int end_padder = 2131296646;
        public static final int forever = 2131296765;
        public static final int icon = 2131296852;
        public static final int icon_group = 2131296853;
        public static final int info = 2131296908;
        public static final int italic = 2131296916;
        public static final int line1 = 2131297858;
        public static final int line3 = 2131297859;
        public static final int media_actions = 2131298302;
        public static final int normal = 2131298349;
        public static final int notification_background = 2131298353;
        public static final int notification_main_column = 2131298355;
        public static final int notification_main_column_container = 2131298356;
        public static final int right_icon = 2131298523;
        public static final int right_side = 2131298524;
        public static final int status_bar_latest_event_content = 2131298708;
        public static final int text = 2131298746;
        public static final int text2 = 2131298747;
        public static final int time = 2131298768;
        public static final int title = 2131298772;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361810;
    }

    public static final class layout {
        public static final int notification_action = 2131493644;
        public static final int notification_action_tombstone = 2131493645;
        public static final int notification_media_action = 2131493646;
        public static final int notification_media_cancel_action = 2131493647;
        public static final int notification_template_big_media = 2131493648;
        public static final int notification_template_big_media_custom = 2131493649;
        public static final int notification_template_big_media_narrow = 2131493650;
        public static final int notification_template_big_media_narrow_custom = 2131493651;
        public static final int notification_template_custom_big = 2131493652;
        public static final int notification_template_icon_group = 2131493653;
        public static final int notification_template_lines_media = 2131493654;
        public static final int notification_template_media = 2131493655;
        public static final int notification_template_media_custom = 2131493656;
        public static final int notification_template_part_chronometer = 2131493657;
        public static final int notification_template_part_time = 2131493658;
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131755254;
        public static final int status_bar_notification_info_overflow = 2131757247;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820865;
        public static final int TextAppearance_Compat_Notification_Info = 2131820866;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820867;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820868;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820869;
        public static final int TextAppearance_Compat_Notification_Media = 2131820870;
        public static final int TextAppearance_Compat_Notification_Time = 2131820871;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820872;
        public static final int TextAppearance_Compat_Notification_Title = 2131820873;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820874;
        public static final int Widget_Compat_NotificationActionContainer = 2131821049;
        public static final int Widget_Compat_NotificationActionText = 2131821050;
    }

    public static final class styleable {
        public static final int[] FontFamily = { 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
                2130969010, 2130969011 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969002,
                2130969012, 2130969013, 2130969014, 2130969678 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
