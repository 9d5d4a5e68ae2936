package com.selnolix.mediaSharePlayer;

public final class R {

    public static final class anim {
        public static final int m_rotate_cd = 2130968576;
    }

    public static final class attr {
        public static final int buttonBarButtonStyle = 2130771969;
        public static final int buttonBarStyle = 2130771968;
        public static final int max = 2130771975;
        public static final int roundColor = 2130771970;
        public static final int roundProgressColor = 2130771971;
        public static final int roundWidth = 2130771972;
        public static final int style = 2130771977;
        public static final int textColor = 2130771973;
        public static final int textIsDisplayable = 2130771976;
        public static final int textSize = 2130771974;
    }

    public static final class color {
        public static final int black_overlay = 2131099648;
    }

    public static final class drawable {
        public static final int i_bar_bg = 2130837522;
        public static final int i_name_bg = 2130837523;
        public static final int i_rotate = 2130837524;
        public static final int i_rotate_left = 2130837525;
        public static final int i_zoom_in = 2130837526;
        public static final int i_zoom_out = 2130837527;
        public static final int image_open_failed = 2130837530;
        public static final int img_rotate_left = 2130837531;
        public static final int img_rotate_right = 2130837532;
        public static final int img_selector = 2130837533;
        public static final int img_zoom_in = 2130837534;
        public static final int img_zoom_out = 2130837535;
        public static final int m_bg = 2130837537;
        public static final int m_btn_pause = 2130837538;
        public static final int m_btn_pause_focus = 2130837539;
        public static final int m_btn_play = 2130837540;
        public static final int m_btn_play_focus = 2130837541;
        public static final int m_img_cd = 2130837542;
        public static final int m_img_cd_edge = 2130837543;
        public static final int m_img_cd_mid = 2130837544;
        public static final int m_img_head = 2130837545;
        public static final int m_play_bar_bg = 2130837546;
        public static final int m_selector_btn_pause = 2130837547;
        public static final int m_selector_btn_play = 2130837548;
        public static final int v_btn_backward = 2130837556;
        public static final int v_btn_backward_focus = 2130837557;
        public static final int v_btn_forward = 2130837558;
        public static final int v_btn_forward_focus = 2130837559;
        public static final int v_btn_pause = 2130837560;
        public static final int v_btn_pause_focus = 2130837561;
        public static final int v_btn_play = 2130837562;
        public static final int v_btn_play_focus = 2130837563;
        public static final int v_btn_replay = 2130837564;
        public static final int v_btn_replay_focus = 2130837565;
        public static final int v_play_bar_bg = 2130837566;
        public static final int v_seekbar_bg = 2130837567;
        public static final int v_seekbar_bg_played = 2130837568;
        public static final int v_seekbar_bg_played_focus = 2130837569;
        public static final int v_seekbar_btn = 2130837570;
        public static final int v_seekbar_btn_focus = 2130837571;
        public static final int v_selector_btn_pause = 2130837572;
        public static final int v_selector_btn_play = 2130837573;
        public static final int v_selector_seekbar_btn = 2130837574;
        public static final int v_style_seekbar = 2130837575;
    }

    public static final class id {
        public static final int FILL = 2131034113;
        public static final int STROKE = 2131034112;
        public static final int cd_edge = 2131034123;
        public static final int downLoadProgressBar;
        public static final int download_fail;
        public static final int ibtn_pause;
        public static final int ibtn_play;
        public static final int imageDownLoadProgressBar;
        public static final int imageView;
        public static final int image_name;
        public static final int image_widget_container;
        public static final int iv_cd;
        public static final int ll_playbar;
        public static final int lyric_view;
        public static final int message;
        public static final int rotate_left;
        public static final int rotate_right;
        public static final int tv_play_time;
        public static final int tv_total_time;
        public static final int tv_video_name;
        public static final int video_seekbar;
        public static final int video_view;
        public static final int warnProgressBar;
        public static final int warnTextView;
        public static final int zoom_in;
        public static final int zoom_out;

        static {
            download_fail = 2131034115;
            video_view = 2131034126;
            warnProgressBar = 2131034127;
            warnTextView = 2131034128;
            imageDownLoadProgressBar = 2131034122;
            zoom_out = 2131034120;
            zoom_in = 2131034121;
            rotate_left = 2131034118;
            rotate_right = 2131034119;
            image_name = 2131034117;
            image_widget_container = 2131034116;
            imageView = 2131034114;
            iv_cd = 2131034124;
            lyric_view = 2131034125;
            downLoadProgressBar = 2131034145;
            tv_video_name = 2131034148;
            ll_playbar = 2131034146;
            video_seekbar = 2131034147;
            tv_play_time = 2131034149;
            tv_total_time = 2131034150;
            ibtn_play = 2131034151;
            ibtn_pause = 2131034152;
            message = 2131034153;
        }
    }

    public static final class layout {
        public static final int activity_image_player;
        public static final int activity_music_player;
        public static final int activity_video_player;
        public static final int playbar_video = 2130903047;
        public static final int player_toast;

        static {
            activity_image_player = 2130903040;
            player_toast = 2130903048;
            activity_music_player = 2130903041;
            activity_video_player = 2130903042;
        }
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int av_preparing = 2131165192;
        public static final int disk_space_insufficient;
        public static final int dummy_button = 2131165185;
        public static final int dummy_content = 2131165186;
        public static final int image_decode_prompt = 2131165187;
        public static final int image_load_fail;
        public static final int music_load_fail;
        public static final int video_load_fail;

        static {
            disk_space_insufficient = 2131165188;
            video_load_fail = 2131165190;
            music_load_fail = 2131165191;
            image_load_fail = 2131165189;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int ButtonBar = 2131230723;
        public static final int ButtonBarButton = 2131230724;
        public static final int FullscreenTheme = 2131230722;
    }

    public static final class styleable {
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] ButtonBarContainerTheme = {2130771968, 2130771969};
        public static final int[] RoundProgressBar = {2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
    }
}
