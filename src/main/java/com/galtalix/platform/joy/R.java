package com.galtalix.platform.joy;

public final class R {
    public static final class drawable {
        public static final int fc_btn_webview_close_normal=0x7f020000;
        public static final int fc_btn_webview_close_pressed=0x7f020001;
        public static final int fc_page_bg=0x7f020002;
        public static final int fc_page_title_bg=0x7f020003;
        public static final int fc_web_page_bg=0x7f020004;
        public static final int ic_launcher=0x7f020005;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
