package com.xy51.sgb;

public final class R {

    public static final class attr {
        public static final int layout_heightPercent = 2130771968;
        public static final int layout_marginBottomPercent = 2130771969;
        public static final int layout_marginEndPercent = 2130771970;
        public static final int layout_marginLeftPercent = 2130771971;
        public static final int layout_marginPercent = 2130771972;
        public static final int layout_marginRightPercent = 2130771973;
        public static final int layout_marginStartPercent = 2130771974;
        public static final int layout_marginTopPercent = 2130771975;
        public static final int layout_maxHeightPercent = 2130771976;
        public static final int layout_maxWidthPercent = 2130771977;
        public static final int layout_minHeightPercent = 2130771978;
        public static final int layout_minWidthPercent = 2130771979;
        public static final int layout_paddingBottomPercent = 2130771980;
        public static final int layout_paddingLeftPercent = 2130771981;
        public static final int layout_paddingPercent = 2130771982;
        public static final int layout_paddingRightPercent = 2130771983;
        public static final int layout_paddingTopPercent = 2130771984;
        public static final int layout_textSizePercent = 2130771985;
        public static final int layout_widthPercent = 2130771986;
    }

    public static final class color {
        public static final int colorAccent = 2130837504;
        public static final int colorPrimary = 2130837505;
        public static final int colorPrimaryDark = 2130837506;
        public static final int colorWhite = 2130837507;
        public static final int colorYellow = 2130837508;
        public static final int xiaoy_bg = 2130837509;
    }

    public static final class drawable {
        public static final int barbgimg = 2130903040;
        public static final int guest_bg = 2130903041;
        public static final int ic_launcher = 2130903042;
        public static final int icon = 2130903043;
        public static final int layer_list_progress_drawable = 2130903044;
        public static final int loading_background_01 = 2130903045;
        public static final int loading_background_02 = 2130903046;
        public static final int loading_progressbar_bg = 2130903047;
        public static final int loading_progressbar_fg = 2130903048;
        public static final int login_menu_selector = 2130903049;
        public static final int lvbu_432 = 2130903050;
        public static final int lvbu_434 = 2130903051;
        public static final int lvbu_436 = 2130903052;
        public static final int lvbu_438 = 2130903053;
        public static final int lvbuanimation = 2130903054;
        public static final int mt_white_dq01 = 2130903055;
        public static final int mt_white_dq02 = 2130903056;
        public static final int mt_white_dq03 = 2130903057;
        public static final int mt_white_dq04 = 2130903058;
        public static final int mt_white_dq05 = 2130903059;
        public static final int mt_white_dq06 = 2130903060;
        public static final int mt_white_dq07 = 2130903061;
        public static final int mt_white_dq08 = 2130903062;
        public static final int mt_white_dq09 = 2130903063;
        public static final int mt_white_dq10 = 2130903064;
        public static final int mt_white_dq11 = 2130903065;
        public static final int mt_white_dq12 = 2130903066;
        public static final int networkdata_down_book_progress_selector = 2130903067;
        public static final int plugin_anim_loading_white = 2130903068;
        public static final int shape_progressbar_bg = 2130903069;
        public static final int shape_progressbar_progress1 = 2130903070;
        public static final int tag_btn_selector = 2130903071;
        public static final int update_icon = 2130903072;
        public static final int update_store_bg = 2130903073;
        public static final int xiaoy_bg = 2130903074;
    }

    public static final class id {
        public static final int btn_clear_app = 2130968576;
        public static final int btn_exist = 2130968577;
        public static final int btn_go_on = 2130968578;
        public static final int btn_ok = 2130968579;
        public static final int btn_reset = 2130968580;
        public static final int copyProgress = 2130968581;
        public static final int iv_icon = 2130968582;
        public static final int iv_splash_view = 2130968583;
        public static final int ll_btn_box = 2130968584;
        public static final int loading_anim = 2130968585;
        public static final int login_button = 2130968586;
        public static final int lvbuAction = 2130968587;
        public static final int lvbu_animation = 2130968588;
        public static final int pb_progress = 2130968589;
        public static final int progressAsPercentage = 2130968590;
        public static final int progressBar = 2130968591;
        public static final int runAction = 2130968592;
        public static final int tv_current_size = 2130968593;
        public static final int tv_last_time = 2130968594;
        public static final int tv_progress = 2130968595;
        public static final int tv_speed = 2130968596;
        public static final int tv_title = 2130968597;
        public static final int tv_total_size = 2130968598;
        public static final int tv_update_info = 2130968599;
        public static final int tv_update_name = 2130968600;
        public static final int tv_update_title = 2130968601;
    }

    public static final class layout {
        public static final int activity_main = 2131034112;
        public static final int activity_splash_screen = 2131034113;
        public static final int layout_confirm = 2131034114;
        public static final int layout_download_plugin = 2131034115;
        public static final int layout_update_from_store = 2131034116;
        public static final int main = 2131034117;
        public static final int plugin_loading_ui = 2131034118;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131099648;
        public static final int ic_launcher_round = 2131099649;
    }

    public static final class string {
        public static final int LOGIN_SDK_TYPE = 2131165184;
        public static final int app_name = 2131165185;
        public static final int facebook_app_id = 2131165186;
        public static final int fb_login_protocol_scheme = 2131165187;
        public static final int gameUrl = 2131165188;
        public static final int isObb = 2131165189;
        public static final int languageType = 2131165190;
        public static final int login_cancel = 2131165191;
        public static final int login_failed = 2131165192;
        public static final int login_sdk_type = 2131165193;
        public static final int login_success = 2131165194;
        public static final int net_error_str = 2131165195;
        public static final int pay_cancel = 2131165196;
        public static final int pay_failed = 2131165197;
        public static final int pay_success = 2131165198;
        public static final int platform = 2131165199;
        public static final int serverid = 2131165200;
        public static final int text_button_cancel = 2131165201;
        public static final int text_button_cancel_verify = 2131165202;
        public static final int text_button_pause = 2131165203;
        public static final int text_button_resume = 2131165204;
        public static final int text_button_resume_cellular = 2131165205;
        public static final int text_button_wifi_settings = 2131165206;
        public static final int text_paused_cellular = 2131165207;
        public static final int text_paused_cellular_2 = 2131165208;
        public static final int text_validation_complete = 2131165209;
        public static final int text_validation_failed = 2131165210;
        public static final int text_verifying_download = 2131165211;
    }

    public static final class style {
        public static final int plugin_login_dialog_library = 2131230720;
        public static final int zxing_CaptureDialogTheme = 2131230721;
    }

    public static final class xml {
        public static final int file_paths = 2131361792;
    }

    public static final class styleable {
        public static final int PercentLayout_Layout_layout_heightPercent = 0;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 1;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 2;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 4;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 6;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 7;
        public static final int PercentLayout_Layout_layout_maxHeightPercent = 8;
        public static final int PercentLayout_Layout_layout_maxWidthPercent = 9;
        public static final int PercentLayout_Layout_layout_minHeightPercent = 10;
        public static final int PercentLayout_Layout_layout_minWidthPercent = 11;
        public static final int PercentLayout_Layout_layout_paddingBottomPercent = 12;
        public static final int PercentLayout_Layout_layout_paddingLeftPercent = 13;
        public static final int PercentLayout_Layout_layout_paddingPercent = 14;
        public static final int PercentLayout_Layout_layout_paddingRightPercent = 15;
        public static final int PercentLayout_Layout_layout_paddingTopPercent = 16;
        public static final int PercentLayout_Layout_layout_textSizePercent = 17;
        public static final int PercentLayout_Layout_layout_widthPercent = 18;
        public static final int[] PercentLayout_Layout = {R.attr.layout_heightPercent, R.attr.layout_marginBottomPercent, R.attr.layout_marginEndPercent, R.attr.layout_marginLeftPercent, R.attr.layout_marginPercent, R.attr.layout_marginRightPercent, R.attr.layout_marginStartPercent, R.attr.layout_marginTopPercent, R.attr.layout_maxHeightPercent, R.attr.layout_maxWidthPercent, R.attr.layout_minHeightPercent, R.attr.layout_minWidthPercent, R.attr.layout_paddingBottomPercent, R.attr.layout_paddingLeftPercent, R.attr.layout_paddingPercent, R.attr.layout_paddingRightPercent, R.attr.layout_paddingTopPercent, R.attr.layout_textSizePercent, R.attr.layout_widthPercent};
    }
}
