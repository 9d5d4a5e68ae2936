package com.selnolix.mediaSharePlayer;

public final class R {

	public static final class anim {
		/**
		 * 加载动画
		 */
		public static final int loading_img_rotate = 0x7f040000;
		public static final int m_rotate_cd = 0x7f040001;
		/**
		 * 播放器状态条和动画
		 */
		public static final int playbar_hide = 0x7f040002;
		public static final int playbar_show = 0x7f040003;
		public static final int title_hide = 0x7f040004;
		public static final int title_show = 0x7f040005;
		public static final int works_hide = 0x7f040006;
		public static final int works_show = 0x7f040007;
	}
	public static final class attr {
		public static final int buttonBarButtonStyle = 0x7f010001;
		public static final int buttonBarStyle = 0x7f010000;
		public static final int columnWidth = 0x7f010010;
		public static final int focusOutEnd = 0x7f01000b;
		public static final int focusOutFront = 0x7f01000a;
		public static final int horizontalMargin = 0x7f01000c;
		public static final int max = 0x7f010007;
		public static final int numberOfColumns = 0x7f010011;
		public static final int numberOfRows = 0x7f01000f;
		public static final int roundColor = 0x7f010002;
		public static final int roundProgressColor = 0x7f010003;
		public static final int roundWidth = 0x7f010004;
		public static final int rowHeight = 0x7f01000e;
		public static final int style = 0x7f010009;
		public static final int textColor = 0x7f010005;
		public static final int textIsDisplayable = 0x7f010008;
		public static final int textSize = 0x7f010006;
		public static final int verticalMargin = 0x7f01000d;
	}
	public static final class color {
		public static final int black_overlay = 0x7f060000;
	}
	public static final class drawable {
		public static final int black = 0x7f0200b5;
		public static final int cyan = 0x7f0200b6;
		public static final int darkgray = 0x7f0200b3;
		public static final int dkgray = 0x7f0200b0;
		public static final int gray = 0x7f0200b7;
		public static final int green = 0x7f0200b8;
		public static final int i_bar_bg = 0x7f020010;
		public static final int i_name_bg = 0x7f020011;
		public static final int i_rotate = 0x7f020012;
		public static final int i_rotate_left = 0x7f020013;
		public static final int i_zoom_in = 0x7f020014;
		public static final int i_zoom_out = 0x7f020015;
		public static final int image_open_failed = 0x7f020017;
		public static final int img_rotate_left = 0x7f020018;
		public static final int img_rotate_right = 0x7f020019;
		public static final int img_selector = 0x7f02001a;
		public static final int img_zoom_in = 0x7f02001b;
		public static final int img_zoom_out = 0x7f02001c;
		public static final int lightgreen = 0x7f0200b4;
		public static final int ltgray = 0x7f0200b9;
		public static final int m_bg = 0x7f020035;
		public static final int m_btn_pause = 0x7f020036;
		public static final int m_btn_pause_focus = 0x7f020037;
		public static final int m_btn_play = 0x7f020038;
		public static final int m_btn_play_focus = 0x7f020039;
		public static final int m_img_cd = 0x7f02003a;
		public static final int m_img_cd_edge = 0x7f02003b;
		public static final int m_img_cd_mid = 0x7f02003c;
		public static final int m_img_head = 0x7f02003d;
		public static final int m_play_bar_bg = 0x7f02003e;
		public static final int m_selector_btn_pause = 0x7f02003f;
		public static final int m_selector_btn_play = 0x7f020040;
		public static final int magenta = 0x7f0200ba;
		public static final int on_all_bg = 0x7f02004a;
		public static final int on_aqy = 0x7f02004b;
		public static final int on_btn_exit_sure = 0x7f02004c;
		public static final int on_cutting_line = 0x7f02004d;
		public static final int on_fasting_pop = 0x7f02004e;
		public static final int on_fasting_thumb = 0x7f02004f;
		public static final int on_left = 0x7f020050;
		public static final int on_left_more = 0x7f020051;
		public static final int on_letv = 0x7f020052;
		public static final int on_loading = 0x7f020053;
		public static final int on_loading_bg = 0x7f020054;
		public static final int on_noimage_bg = 0x7f020055;
		public static final int on_pause = 0x7f020056;
		public static final int on_pic_bk = 0x7f020057;
		public static final int on_playbar_bg = 0x7f020058;
		public static final int on_right = 0x7f020059;
		public static final int on_right_more = 0x7f02005a;
		public static final int on_seekbar_bg = 0x7f02005b;
		public static final int on_seekbar_progress_bg = 0x7f02005c;
		public static final int on_select_box = 0x7f02005d;
		public static final int on_setting_bk = 0x7f02005e;
		public static final int on_setting_item_bg = 0x7f02005f;
		public static final int on_setting_title_bg = 0x7f020060;
		public static final int on_souhu = 0x7f020061;
		public static final int on_tengxun = 0x7f020062;
		public static final int on_tudou = 0x7f020063;
		public static final int on_work_text_selected = 0x7f020064;
		public static final int on_work_text_unselected = 0x7f020065;
		public static final int on_youku = 0x7f020066;
		public static final int orange = 0x7f0200b1;
		public static final int red = 0x7f0200bb;
		public static final int seekbar_color_bg = 0x7f0200c2;
		public static final int seekbar_color_play = 0x7f0200c1;
		public static final int seekbar_drawable = 0x7f020076;
		public static final int setting_bg_items = 0x7f020079;
		public static final int setting_bg_title = 0x7f02007a;
		public static final int style_seekbar = 0x7f02008e;
		public static final int text_color = 0x7f02008f;
		public static final int transparent = 0x7f0200bc;
		public static final int v_btn_backward = 0x7f020096;
		public static final int v_btn_backward_focus = 0x7f020097;
		public static final int v_btn_forward = 0x7f020098;
		public static final int v_btn_forward_focus = 0x7f020099;
		public static final int v_btn_pause = 0x7f02009a;
		public static final int v_btn_pause_focus = 0x7f02009b;
		public static final int v_btn_play = 0x7f02009c;
		public static final int v_btn_play_focus = 0x7f02009d;
		public static final int v_btn_replay = 0x7f02009e;
		public static final int v_btn_replay_focus = 0x7f02009f;
		public static final int v_play_bar_bg = 0x7f0200a0;
		public static final int v_seekbar_bg = 0x7f0200a1;
		public static final int v_seekbar_bg_played = 0x7f0200a2;
		public static final int v_seekbar_bg_played_focus = 0x7f0200a3;
		public static final int v_seekbar_btn = 0x7f0200a4;
		public static final int v_seekbar_btn_focus = 0x7f0200a5;
		public static final int v_selector_btn_pause = 0x7f0200a6;
		public static final int v_selector_btn_play = 0x7f0200a7;
		public static final int v_selector_seekbar_btn = 0x7f0200a8;
		public static final int v_style_seekbar = 0x7f0200a9;
		public static final int white = 0x7f0200b2;
		public static final int word_color_focused = 0x7f0200bf;
		public static final int word_color_ordinary = 0x7f0200be;
		public static final int word_color_selected = 0x7f0200c0;
		public static final int work_img_bg = 0x7f0200ad;
		public static final int work_text_bg = 0x7f0200ae;
		public static final int yellow = 0x7f0200bd;
	}
	public static final class id {
		public static final int FILL = 0x7f090000;
		public static final int STROKE = 0x7f090001;
		public static final int wrap_content = 0x7f090002;
		public static final int cd_edge = 0x7f09000c;
		public static final int download_fail = 0x7f090004;
		public static final int image_name = 0x7f090006;
		public static final int image_widget_container = 0x7f090005;
		public static final int imageView = 0x7f090003;
		public static final int iv_cd = 0x7f09000d;
		public static final int lyric_view = 0x7f09000e;
		public static final int main_frame = 0x7f09000f;
		public static final int online_videoview = 0x7f090083;
		public static final int video_view = 0x7f090010;
		public static final int warnTextView = 0x7f090012;
		public static final int on_btn_error_exit = 0x7f090041;
		public static final int on_img_bufferrotate = 0x7f090024;
		public static final int on_img_decode_back = 0x7f09005e;
		public static final int on_img_decode_forward = 0x7f090060;
		/**
		* 在线播放器xml界面控件ID
		*/
		public static final int on_img_loadingrotate = 0x7f09003e;
		public static final int on_img_pause = 0x7f09006e;
		public static final int on_img_quality_back = 0x7f09005a;
		public static final int on_img_quality_forward = 0x7f09005c;
		public static final int on_img_scale_back = 0x7f090056;
		public static final int on_img_scale_forward = 0x7f090058;
		public static final int on_img_selectrotate = 0x7f090028;
		public static final int on_img_source_back = 0x7f090052;
		public static final int on_img_source_forward = 0x7f090054;
		public static final int on_img_sourceclient = 0x7f09003c;
		public static final int on_img_work = 0x7f090085;
		public static final int on_linear_buffer = 0x7f090023;
		public static final int on_linear_seekbar = 0x7f09006b;
		public static final int on_linear_select = 0x7f090027;
		public static final int on_linear_select_tip = 0x7f09002a;
		public static final int on_linear_source_offer = 0x7f09003b;
		public static final int on_loading_videoname = 0x7f09003a;
		public static final int on_recyclerView = 0x7f09006d;
		public static final int on_relative_buffer_tip = 0x7f090022;
		public static final int on_relative_decode = 0x7f09005d;
		public static final int on_relative_error_warn = 0x7f09003f;
		public static final int on_relative_load_or_error = 0x7f090037;
		public static final int on_relative_loading = 0x7f090038;
		public static final int on_relative_quality = 0x7f090059;
		public static final int on_relative_scale = 0x7f090055;
		public static final int on_relative_select_tip = 0x7f090026;
		public static final int on_relative_select_works = 0x7f09006c;
		public static final int on_relative_source = 0x7f090051;
		public static final int on_relative_video_title = 0x7f090063;
		public static final int on_soonplay = 0x7f090039;
		public static final int on_system_time = 0x7f090066;
		public static final int on_txt_bufferspeed = 0x7f090025;
		public static final int on_txt_decode_name = 0x7f09005f;
		public static final int on_txt_error_info = 0x7f090040;
		public static final int on_txt_operate_tips = 0x7f09006a;
		public static final int on_txt_play_time = 0x7f090068;
		public static final int on_txt_quality_name = 0x7f09005b;
		public static final int on_txt_scale_name = 0x7f090057;
		public static final int on_txt_selcet_name = 0x7f09002b;
		public static final int on_txt_selectspeed = 0x7f090029;
		public static final int on_txt_source_link = 0x7f090065;
		public static final int on_txt_source_name = 0x7f090053;
		public static final int on_txt_step_remind = 0x7f09003d;
		public static final int on_txt_toast_tip = 0x7f090061;
		public static final int on_txt_total_time = 0x7f090069;
		public static final int on_txt_video_name = 0x7f090064;
		public static final int on_txt_work = 0x7f090086;
		public static final int on_frame_video_playbar = 0x7f090067;
		public static final int ibtn_pause = 0x7f090076;
		public static final int ibtn_play = 0x7f090075;
		public static final int video_seekbar = 0x7f090071;
		public static final int tv_video_name = 0x7f090072;
		public static final int tv_play_time = 0x7f090073;
		public static final int tv_total_time = 0x7f090074;
		public static final int message = 0x7f090077;
		public static final int ll_playbar = 0x7f090070;
		public static final int on_video_playskin = 0x7f090062;
		public static final int on_works_items = 0x7f090084;
		/**
		 * 下载进度条游标
		 */
		public static final int downLoadProgressBar = 0x7f09006f;
		public static final int imageDownLoadProgressBar = 0x7f09000b;
		public static final int warnProgressBar = 0x7f090011;
        public static final int rotate_left = 0x7f090007;
        public static final int rotate_right = 0x7f090008;
        public static final int zoom_out = 0x7f090009;
        public static final int zoom_in = 0x7f09000a;
	}
	public static final class layout {
		/**
		 * 图片播放器
		 */
		public static final int activity_image_player = 0x7f030000;
		/**
		 * 音频播放器
		 */
		public static final int activity_music_player = 0x7f030002;
		/**
		 * 在线播放器
		 */
		public static final int activity_online_player = 0x7f030003;
		/**
		 * 视频播放器
		 */
		public static final int activity_video_player = 0x7f030004;
		public static final int buffer_and_selectworks_tips = 0x7f030009;
		public static final int loading_tip = 0x7f03000d;
		public static final int on_settings_popupwindow = 0x7f030011;
		public static final int online_toast = 0x7f030012;
		public static final int online_video_playskin = 0x7f030013;
		public static final int playbar_video = 0x7f030014;
		public static final int player_toast = 0x7f030015;
		public static final int videoview = 0x7f03001b;
		public static final int work_items_nopictures = 0x7f03001c;
	}
	public static final class string {
		/**
		 * 全局
		 */
		public static final int app_name = 0x7f070000;
		public static final int dummy_button = 0x7f070001;
		public static final int dummy_content = 0x7f070002;
		/**
		 * 图片播放
		 */
		public static final int image_decode_prompt = 0x7f070003;
		public static final int disk_space_insufficient = 0x7f070004;
		public static final int image_load_fail = 0x7f070005;
		public static final int music_load_fail = 0x7f070007;
		public static final int video_load_fail = 0x7f070006;
		public static final int av_preparing = 0x7f070008;
		public static final int exit_tips = 0x7f07000c;
		public static final int net_disconnect = 0x7f070009;
		public static final int net_check = 0x7f07000a;
		public static final int ok = 0x7f07000b;
		public static final int source_link_string = 0x7f07000d;
		public static final int subTitle_bofang = 0x7f07000e;
		public static final int exit_toast_tip = 0x7f070010;
		public static final int source_name_youku = 0x7f070011;
		public static final int source_name_tudou = 0x7f070012;
		public static final int source_name_tengxun = 0x7f070013;
		public static final int source_name_letv = 0x7f070014;
		public static final int source_name_souhu = 0x7f070015;
		public static final int source_name_aiqiyi = 0x7f070016;
		/**
		 * 在线播放器 音频/加载播放
		 */
		public static final int load_step_getsource = 0x7f070017;
		public static final int load_error_getsource = 0x7f070018;
		public static final int load_error_analysis = 0x7f070019;
		public static final int error_info_getsource = 0x7f07001a;
		public static final int error_info_analysis = 0x7f07001b;
		public static final int error_info_play = 0x7f07001c;
		public static final int load_soon_play = 0x7f07001d;
		public static final int load_video_from = 0x7f07001e;
		public static final int load_video_to = 0x7f07001f;
		public static final int error_exit_sure = 0x7f070020;
		public static final int error_btn_sure = 0x7f070021;
		/**
		 * 设置项
		 */
		public static final int source_name = 0x7f070022;
		public static final int scale_size = 0x7f070023;
		public static final int video_quality = 0x7f070024;
		public static final int decode_ways = 0x7f070025;
		public static final int sclaesize_original = 0x7f070026;
		public static final int sclaesize_widescreen = 0x7f070027;
		public static final int sclaesize_16to9 = 0x7f070028;
		public static final int sclaesize_4to3 = 0x7f070029;
		public static final int videoquality_standard = 0x7f07002a;
		public static final int videoquality_high = 0x7f07002b;
		public static final int videoquality_superhigh = 0x7f07002c;
		public static final int videoquality_1080p = 0x7f07002d;
		public static final int decodeWays_hardware = 0x7f07002e;
		public static final int decodeWays_software = 0x7f07002f;
		public static final int open_setting_tip = 0x7f07000f;
	}
	public static final class style {
		/**
		 * Base application theme.
		 */
		public static final int AppBaseTheme = 0x7f080000;
		/**
		 * Application theme.
		 */
		public static final int AppTheme = 0x7f080001;
		public static final int FullscreenTheme = 0x7f080002;
		public static final int ButtonBar = 0x7f080003;
		public static final int ButtonBarButton = 0x7f080004;
		public static final int selectworks_animation = 0x7f080005;
		public static final int seekbar_style = 0x7f080006;
	}
	public static final class styleable {
		/**
		 * 进度条
		 */
        public static final int[] RoundProgressBar = { 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010009 };
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textSize = 4;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_style = 7;
		
		
		public static final int[] ButtonBarContainerTheme = { 0x7f010000, 0x7f010001};
		public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
		public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
		public static final int[] lbBaseGridView = { 0x010100af, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d };
		public static final int lbBaseGridView_android_gravity = 0;
		public static final int lbBaseGridView_focusOutFront = 1;
		public static final int lbBaseGridView_focusOutEnd = 2;
		public static final int lbBaseGridView_horizontalMargin = 3;
		public static final int lbBaseGridView_verticalMargin = 4;
		public static final int[] lbHorizontalGridView = { 0x7f01000e, 0x7f01000f };
		public static final int lbHorizontalGridView_rowHeight = 0;
		public static final int lbHorizontalGridView_numberOfRows = 1;
		public static final int[] lbVerticalGridView = { 0x7f010010, 0x7f010011 };
		public static final int lbVerticalGridView_columnWidth = 0;
		public static final int lbVerticalGridView_numberOfColumns = 1;
	}
}
