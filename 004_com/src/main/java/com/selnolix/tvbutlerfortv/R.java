package com.selnolix.tvbutlerfortv;

public final class R {
    public static final class anim {
        public static final int popup_hide=0x7f040000;
        public static final int popup_show=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int notification_temp_add_height=0x7f060000;
    }
    public static final class drawable {
        public static final int bg_button_caption_focused=0x7f020000;
        public static final int bg_button_caption_unfocused=0x7f020001;
        public static final int bg_button_disable=0x7f020002;
        public static final int bg_button_focused=0x7f020003;
        public static final int bg_button_oneclick=0x7f020004;
        public static final int bg_button_unfocused=0x7f020005;
        public static final int guide1=0x7f020006;
        public static final int guide2=0x7f020007;
        public static final int guide3=0x7f020008;
        public static final int ic_action_search=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int icon_default=0x7f02000b;
        public static final int multiscreenpic=0x7f02000c;
        public static final int multiscreentoast=0x7f02000d;
        public static final int notification_app=0x7f02000e;
        public static final int notification_bg=0x7f02000f;
        public static final int notification_divider=0x7f020010;
        public static final int notification_system=0x7f020011;
        public static final int pb_background=0x7f020012;
        public static final int pb_background_1=0x7f020013;
        public static final int pb_background_2=0x7f020014;
        public static final int pb_foreground=0x7f020015;
        public static final int pb_right_angle=0x7f020016;
        public static final int pb_right_angle_indeterminate=0x7f020017;
        public static final int popup_btn_normal=0x7f020018;
        public static final int popup_btn_selected=0x7f020019;
        public static final int popup_close=0x7f02001a;
        public static final int popup_close_normal=0x7f02001b;
        public static final int popup_close_selected=0x7f02001c;
        public static final int popup_hint=0x7f02001d;
        public static final int progressbar_indeterminate_holo1=0x7f02001e;
        public static final int progressbar_indeterminate_holo2=0x7f02001f;
        public static final int progressbar_indeterminate_holo3=0x7f020020;
        public static final int progressbar_indeterminate_holo4=0x7f020021;
        public static final int progressbar_indeterminate_holo5=0x7f020022;
        public static final int progressbar_indeterminate_holo6=0x7f020023;
        public static final int progressbar_indeterminate_holo7=0x7f020024;
        public static final int progressbar_indeterminate_holo8=0x7f020025;
        public static final int shape_corners=0x7f020026;
        public static final int toastbg=0x7f020027;
    }
    public static final class id {
        public static final int TextViewInfo=0x7f0a0006;
        public static final int device_ip=0x7f0a0002;
        public static final int device_name=0x7f0a0001;
        public static final int image=0x7f0a0005;
        public static final int menu_settings=0x7f0a0007;
        public static final int notifyHint=0x7f0a0003;
        public static final int toast_layout_id=0x7f0a0004;
        public static final int vPager=0x7f0a0000;
    }
    public static final class integer {
        public static final int notification_anim_delay=0x7f050000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int background1=0x7f030001;
        public static final int background2=0x7f030002;
        public static final int background3=0x7f030003;
        public static final int popup_notify=0x7f030004;
        public static final int stock_toast=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int menu_settings=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int PopupAnimation=0x7f080002;
        public static final int ProgressBar_RightAngle=0x7f080003;
    }
}
