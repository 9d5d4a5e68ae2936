package com.selnolix.iosplayer;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int m_rotate_cd=0x7f040000;
    }
    public static final class attr {
        /**  自定义瀑布容器的StyleableTheme 
         */
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
        public static final int max=0x7f010007;
        public static final int roundColor=0x7f010002;
        public static final int roundProgressColor=0x7f010003;
        public static final int roundWidth=0x7f010004;
        public static final int style=0x7f010009;
        public static final int textColor=0x7f010005;
        public static final int textIsDisplayable=0x7f010008;
        public static final int textSize=0x7f010006;
    }
    public static final class color {
        public static final int MM_COLOR_BROWSER_FULL_NAME=0x7f060004;
        public static final int MM_COLOR_BROWSER_MODULE_NAME=0x7f060003;
        public static final int MM_COLOR_FOCUS_TEXT=0x7f060002;
        public static final int MM_COLOR_NORMAL_TEXT=0x7f060001;
        public static final int black=0x7f060006;
        public static final int black1=0x7f060007;
        public static final int black_overlay=0x7f060000;
        public static final int file_manager_title_white=0x7f06000f;
        public static final int music_blue=0x7f060008;
        public static final int music_lrc_green=0x7f060010;
        public static final int music_lrc_normal=0x7f06000a;
        public static final int music_lrc_s=0x7f06000b;
        public static final int music_lrc_yellow=0x7f06000c;
        public static final int music_text=0x7f060009;
        public static final int music_time_gray=0x7f06000e;
        public static final int white=0x7f060005;
        public static final int yellow=0x7f06000d;
    }
    public static final class drawable {
        public static final int i_bar_bg=0x7f020000;
        public static final int i_name_bg=0x7f020001;
        public static final int i_rotate=0x7f020002;
        public static final int i_rotate_left=0x7f020003;
        public static final int i_zoom_in=0x7f020004;
        public static final int i_zoom_out=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int image_open_failed=0x7f020007;
        public static final int img_rotate_left=0x7f020008;
        public static final int img_rotate_right=0x7f020009;
        public static final int img_selector=0x7f02000a;
        public static final int img_zoom_in=0x7f02000b;
        public static final int img_zoom_out=0x7f02000c;
        public static final int m_bg=0x7f02000d;
        public static final int m_btn_pause=0x7f02000e;
        public static final int m_btn_pause_focus=0x7f02000f;
        public static final int m_btn_play=0x7f020010;
        public static final int m_btn_play_focus=0x7f020011;
        public static final int m_img_cd=0x7f020012;
        public static final int m_img_cd_edge=0x7f020013;
        public static final int m_img_cd_mid=0x7f020014;
        public static final int m_img_head=0x7f020015;
        public static final int m_play_bar_bg=0x7f020016;
        public static final int m_selector_btn_pause=0x7f020017;
        public static final int m_selector_btn_play=0x7f020018;
        public static final int v_btn_backward=0x7f020019;
        public static final int v_btn_backward_focus=0x7f02001a;
        public static final int v_btn_forward=0x7f02001b;
        public static final int v_btn_forward_focus=0x7f02001c;
        public static final int v_btn_pause=0x7f02001d;
        public static final int v_btn_pause_focus=0x7f02001e;
        public static final int v_btn_play=0x7f02001f;
        public static final int v_btn_play_focus=0x7f020020;
        public static final int v_btn_replay=0x7f020021;
        public static final int v_btn_replay_focus=0x7f020022;
        public static final int v_play_bar_bg=0x7f020023;
        public static final int v_seekbar_bg=0x7f020024;
        public static final int v_seekbar_bg_played=0x7f020025;
        public static final int v_seekbar_bg_played_focus=0x7f020026;
        public static final int v_seekbar_btn=0x7f020027;
        public static final int v_seekbar_btn_focus=0x7f020028;
        public static final int v_selector_btn_pause=0x7f020029;
        public static final int v_selector_btn_play=0x7f02002a;
        public static final int v_selector_seekbar_btn=0x7f02002b;
        public static final int v_style_seekbar=0x7f02002c;
    }
    public static final class id {
        public static final int FILL=0x7f050001;
        public static final int STROKE=0x7f050000;
        public static final int cd_edge=0x7f05000b;
        public static final int downLoadProgressBar=0x7f050011;
        public static final int download_fail=0x7f050003;
        public static final int ibtn_pause=0x7f050018;
        public static final int ibtn_play=0x7f050017;
        public static final int imageDownLoadProgressBar=0x7f05000a;
        public static final int imageView=0x7f050002;
        public static final int image_name=0x7f050005;
        public static final int image_widget_container=0x7f050004;
        public static final int iv_cd=0x7f05000c;
        public static final int lyric_view=0x7f05000d;
        public static final int video_view=0x7f05000e;
        public static final int warnProgressBar=0x7f05000f;
        public static final int warnTextView=0x7f050010;
        public static final int rotate_left=0x7f050006;
        public static final int rotate_right=0x7f050007;
        public static final int zoom_in=0x7f050009;
        public static final int zoom_out=0x7f050008;
        public static final int ll_playbar=0x7f050012;
        public static final int video_seekbar=0x7f050013;
        public static final int tv_video_name=0x7f050014;
        public static final int tv_play_time=0x7f050015;
        public static final int tv_total_time=0x7f050016;
        public static final int menu_settings=0x7f05001a;
        public static final int message=0x7f050019;
    }
    public static final class layout {
        public static final int activity_image_player=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_music_player=0x7f030002;
        public static final int activity_video_player=0x7f030003;
        public static final int playbar_video=0x7f030004;
        public static final int player_toast=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class string {
        public static final int PosProfile=0x7f07001e;
        public static final int appInit=0x7f070037;
        public static final int app_name=0x7f070000;
        public static final int av_preparing=0x7f070008;
        public static final int back=0x7f07001c;
        public static final int buffering=0x7f070013;
        public static final int cancel=0x7f07001b;
        public static final int descale=0x7f07002c;
        public static final int disk_space_insufficient=0x7f070004;
        public static final int down_load_title=0x7f070030;
        public static final int down_loading=0x7f07001f;
        public static final int down_loading_err=0x7f070020;
        public static final int dummy_button=0x7f070001;
        public static final int dummy_content=0x7f070002;
        public static final int enlarge=0x7f07002b;
        public static final int file_downLoad_error=0x7f070038;
        public static final int first_photo=0x7f070015;
        public static final int forbidoption=0x7f070036;
        public static final int fullScreen=0x7f07002d;
        public static final int hello_world=0x7f070009;
        public static final int image_decode_prompt=0x7f070003;
        public static final int image_load_fail=0x7f070005;
        public static final int last_photo=0x7f070016;
        public static final int leftrotion=0x7f070029;
        public static final int listPic=0x7f070023;
        public static final int loader=0x7f07002e;
        public static final int login=0x7f07001a;
        public static final int mediafile_buffering=0x7f070033;
        public static final int mediafile_end=0x7f070034;
        public static final int menu_settings=0x7f07000a;
        public static final int music_buffering=0x7f07002f;
        public static final int music_load_fail=0x7f070007;
        public static final int nextPic=0x7f070027;
        public static final int ok=0x7f070014;
        public static final int pause=0x7f07000f;
        public static final int pausePic=0x7f070026;
        public static final int pic_setting_defaule_sort=0x7f070017;
        public static final int pic_setting_name_sort=0x7f070018;
        public static final int pic_setting_size_sort=0x7f070019;
        public static final int picture_too_lage=0x7f070021;
        public static final int playPic=0x7f070025;
        public static final int playing=0x7f07000e;
        public static final int prePic=0x7f070024;
        public static final int previous=0x7f070022;
        public static final int prompt=0x7f070035;
        public static final int radioBtn1=0x7f070031;
        public static final int radioBtn2=0x7f070032;
        public static final int rightrotion=0x7f07002a;
        public static final int service_pause=0x7f07000d;
        public static final int service_start=0x7f07000b;
        public static final int service_stop=0x7f07000c;
        public static final int show_info=0x7f070012;
        public static final int stop=0x7f070010;
        public static final int stopPic=0x7f070028;
        public static final int video_load_fail=0x7f070006;
        public static final int videofile=0x7f07001d;
        public static final int videoformaterror=0x7f070011;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int ButtonBar=0x7f080003;
        public static final int ButtonBarButton=0x7f080004;
        public static final int FullscreenTheme=0x7f080002;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
            0x7f010000, 0x7f010001
        };
        /**  在自定义容器ButtonBarContainerTheme 中的 
         */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        public static final int[] RoundProgressBar={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
    };
}
