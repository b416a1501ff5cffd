package com.welrera.ad;

public final class R {
    public static final class color {
        public static final int back_grey=0x7f050000;
        public static final int download_background=0x7f050004;
        public static final int more_grey_txt=0x7f050005;
        public static final int pg_background=0x7f050003;
        public static final int pg_progress=0x7f050001;
        public static final int pg_secondaryProgress=0x7f050002;
    }
    public static final class drawable {
        public static final int ad_calendar_launcher=0x7f020000;
        public static final int ad_cnaozhong_launcher=0x7f020002;
        public static final int ad_diary_launcher=0x7f020003;
        public static final int ad_down_green=0x7f020004;
        public static final int ad_down_green_small=0x7f020005;
        public static final int ad_down_icon=0x7f020006;
        public static final int ad_download_background=0x7f020007;
        public static final int ad_download_background_10=0x7f020008;
        public static final int ad_download_background_20=0x7f020009;
        public static final int ad_empty=0x7f02000a;
        public static final int ad_image_switcher_btn=0x7f02000b;
        public static final int ad_image_switcher_btn_selected=0x7f02000c;
        public static final int ad_loading=0x7f02000d;
        public static final int ad_loading_default=0x7f02000e;
        public static final int ad_loading_fail=0x7f02000f;
        public static final int ad_more_empty=0x7f020010;
        public static final int ad_more_loading=0x7f020011;
        public static final int ad_more_top=0x7f020012;
        public static final int ad_progress=0x7f020013;
        public static final int ad_radio_bg=0x7f020014;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class id {
        public static final int back_top_tv=0x7f0a00f0;
        public static final int description_tv=0x7f0a00f8;
        public static final int download_description_tv=0x7f0a00e9;
        public static final int download_ib=0x7f0a00fc;
        public static final int download_icon_iv=0x7f0a00e5;
        public static final int download_label_tv=0x7f0a00e7;
        public static final int download_pb=0x7f0a00e8;
        public static final int download_progress_num=0x7f0a00ed;
        public static final int download_progress_v=0x7f0a00ec;
        public static final int download_size_num=0x7f0a00eb;
        public static final int download_size_v=0x7f0a00ea;
        public static final int download_stop_bt=0x7f0a00e6;
        public static final int hint_tv=0x7f0a00fe;
        public static final int icon_iv=0x7f0a00fd;
        public static final int icon_img=0x7f0a00f6;
        public static final int listview_ad_list=0x7f0a00ef;
        public static final int loading_ad_list=0x7f0a00ee;
        public static final int more_empty_hint=0x7f0a00f1;
        public static final int more_f=0x7f0a00e4;
        public static final int more_loading=0x7f0a00f2;
        public static final int name_tv=0x7f0a00f7;
        public static final int progress_pb=0x7f0a00fa;
        public static final int progress_rl=0x7f0a00f9;
        public static final int progress_t=0x7f0a00ff;
        public static final int rGroup=0x7f0a00f5;
        public static final int size_tv=0x7f0a00fb;
        public static final int title_back=0x7f0a0100;
        public static final int vPager=0x7f0a00f4;
        public static final int wheel_loading=0x7f0a00f3;
    }
    public static final class layout {
        public static final int ad_activity_ad_list=0x7f030010;
        public static final int ad_download_item=0x7f030011;
        public static final int ad_fragment_ad_list=0x7f030012;
        public static final int ad_fragment_wheel_ad=0x7f030013;
        public static final int ad_item_ad_list=0x7f030014;
        public static final int ad_notifycation_progress=0x7f030015;
        public static final int ad_title_bar=0x7f030016;
    }
    public static final class string {
        public static final int install=0x7f070005;
        public static final int loading=0x7f070008;
        public static final int loading_ad_list=0x7f070000;
        public static final int loading_cancel=0x7f07000b;
        public static final int loading_fail=0x7f07000a;
        public static final int loading_fail_4_net=0x7f07000c;
        public static final int loading_success=0x7f070009;
        public static final int more_empty_hint=0x7f07000d;
        public static final int more_install_fail=0x7f07000f;
        public static final int more_top=0x7f07000e;
        public static final int pause=0x7f070003;
        public static final int retry=0x7f070007;
        public static final int start_app=0x7f070006;
        public static final int start_download=0x7f070004;
        public static final int title_back=0x7f070001;
        public static final int title_name=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseNoActionTheme=0x7f080001;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppNoActionTheme=0x7f080003;
        public static final int AppTheme=0x7f080002;
    }
}
