package com.timmy.tdialog;

public final class R {

    public static final class attr {

        public static final int fastScrollEnabled = 2130968769;
        public static final int fastScrollHorizontalThumbDrawable = 2130968770;
        public static final int fastScrollHorizontalTrackDrawable = 2130968771;
        public static final int fastScrollVerticalThumbDrawable = 2130968772;
        public static final int fastScrollVerticalTrackDrawable = 2130968773;
        public static final int font = 2130968774;
        public static final int fontProviderAuthority = 2130968776;
        public static final int fontProviderCerts = 2130968777;
        public static final int fontProviderFetchStrategy = 2130968778;
        public static final int fontProviderFetchTimeout = 2130968779;
        public static final int fontProviderPackage = 2130968780;
        public static final int fontProviderQuery = 2130968781;
        public static final int fontStyle = 2130968782;
        public static final int fontWeight = 2130968783;
        public static final int layoutManager = 2130968821;
        public static final int reverseLayout = 2130968943;
        public static final int spanCount = 2130968973;
        public static final int stackFromEnd = 2130969034;
    }


    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }


    public static final class color {

        public static final int notification_action_color_filter = 2131099797;
        public static final int notification_icon_bg_color = 2131099798;
        public static final int notification_material_background_media_default_color = 2131099799;
        public static final int primary_text_default_material_dark = 2131099809;
        public static final int ripple_material_light = 2131099860;
        public static final int secondary_text_default_material_dark = 2131099862;
        public static final int secondary_text_default_material_light = 2131099863;
    }


    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165288;
        public static final int compat_button_inset_vertical_material = 2131165289;
        public static final int compat_button_padding_horizontal_material = 2131165290;
        public static final int compat_button_padding_vertical_material = 2131165291;
        public static final int compat_control_corner_material = 2131165292;
        public static final int fastscroll_default_thickness = 2131165334;
        public static final int fastscroll_margin = 2131165335;
        public static final int fastscroll_minimum_range = 2131165336;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165373;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165374;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165375;
        public static final int notification_action_icon_size = 2131165421;
        public static final int notification_action_text_size = 2131165422;
        public static final int notification_big_circle_margin = 2131165423;
        public static final int notification_content_margin_start = 2131165424;
        public static final int notification_large_icon_height = 2131165425;
        public static final int notification_large_icon_width = 2131165426;
        public static final int notification_main_column_padding_top = 2131165427;
        public static final int notification_media_narrow_margin = 2131165428;
        public static final int notification_right_icon_size = 2131165429;
        public static final int notification_right_side_padding_top = 2131165430;
        public static final int notification_small_icon_background_padding = 2131165431;
        public static final int notification_small_icon_size_as_large = 2131165432;
        public static final int notification_subtext_size = 2131165433;
        public static final int notification_top_pad = 2131165434;
        public static final int notification_top_pad_large_text = 2131165435;
    }


    public static final class drawable {

        public static final int notification_action_background = 2131230988;
        public static final int notification_bg = 2131230989;
        public static final int notification_bg_low = 2131230990;
        public static final int notification_bg_low_normal = 2131230991;
        public static final int notification_bg_low_pressed = 2131230992;
        public static final int notification_bg_normal = 2131230993;
        public static final int notification_bg_normal_pressed = 2131230994;
        public static final int notification_icon_background = 2131230995;
        public static final int notification_template_icon_bg = 2131230996;
        public static final int notification_template_icon_low_bg = 2131230997;
        public static final int notification_tile_bg = 2131230998;
        public static final int notify_panel_notification_icon_bg = 2131230999;
    }


    public static final class id {

        public static final int action0 = 2131296272;
        public static final int action_container = 2131296281;
        public static final int action_divider = 2131296283;
        public static final int action_image = 2131296284;
        public static final int action_text = 2131296291;
        public static final int actions = 2131296293;
        public static final int async = 2131296307;
        public static final int blocking = 2131296323;
        public static final int cancel_action = 2131296334;
        public static final int chronometer = 2131296345;
        public static final int end_padder = 2131296403;
        public static final int forever = 2131296419;
        public static final int icon = 2131296442;
        public static final int icon_group = 2131296443;
        public static final int info = 2131296456;
        public static final int italic = 2131296458;
        public static final int item_touch_helper_previous_elevation = 2131296464;
        public static final int line1 = 2131296469;
        public static final int line3 = 2131296470;
        public static final int media_actions = 2131296505;
        public static final int normal = 2131296556;
        public static final int notification_background = 2131296557;
        public static final int notification_main_column = 2131296558;
        public static final int notification_main_column_container = 2131296559;
        public static final int recycler_view = 2131296594;
        public static final int right_icon = 2131296602;
        public static final int right_side = 2131296603;
        public static final int status_bar_latest_event_content = 2131296654;
        public static final int text = 2131296673;
        public static final int text2 = 2131296674;
        public static final int time = 2131296684;
        public static final int title = 2131296685;
    }


    public static final class integer {

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361801;
    }


    public static final class string {

        public static final int app_name = 2131623968;
        public static final int status_bar_notification_info_overflow = 2131624131;
    }


    public static final class layout {

        public static final int dialog_recycler = 2131427400;
        public static final int notification_action = 2131427421;
        public static final int notification_action_tombstone = 2131427422;
        public static final int notification_media_action = 2131427423;
        public static final int notification_media_cancel_action = 2131427424;
        public static final int notification_template_big_media = 2131427425;
        public static final int notification_template_big_media_custom = 2131427426;
        public static final int notification_template_big_media_narrow = 2131427427;
        public static final int notification_template_big_media_narrow_custom = 2131427428;
        public static final int notification_template_custom_big = 2131427429;
        public static final int notification_template_icon_group = 2131427430;
        public static final int notification_template_lines_media = 2131427431;
        public static final int notification_template_media = 2131427432;
        public static final int notification_template_media_custom = 2131427433;
        public static final int notification_template_part_chronometer = 2131427434;
        public static final int notification_template_part_time = 2131427435;
    }


    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131689723;
        public static final int TextAppearance_Compat_Notification_Info = 2131689724;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689725;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689726;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689727;
        public static final int TextAppearance_Compat_Notification_Media = 2131689728;
        public static final int TextAppearance_Compat_Notification_Time = 2131689729;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689730;
        public static final int TextAppearance_Compat_Notification_Title = 2131689731;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689732;
        public static final int Widget_Compat_NotificationActionContainer = 2131689855;
        public static final int Widget_Compat_NotificationActionText = 2131689856;
    }


    public static final class styleable {

        public static final int[] FontFamily = {2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968774, 2130968782, 2130968783};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        public static final int[] RecyclerView = {16842948, 16842993, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968821, 2130968943, 2130968973, 2130969034};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
