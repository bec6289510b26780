package com.torvanex.tkzj.feiqu;

public final class R {

    public static final class anim {
        public static final int loading_animation = 2130771968;
    }

    public static final class drawable {
        public static final int button_return = 2130837504;
        public static final int game_loading = 2130837505;
        public static final int ic_launcher = 2130837506;
        public static final int splashscreen_0 = 2130837507;
    }

    public static final class id {
        public static final int game_splash_iv = 2130903040;
        public static final int inner_webView = 2130903041;
        public static final int launcher_main = 2130903042;
        public static final int layout_title_btn_back = 2130903043;
        public static final int layout_webView_title_tv = 2130903044;
        public static final int loading_image_view = 2130903045;
    }

    public static final class layout {
        public static final int launcher = 2130968576;
        public static final int splash = 2130968577;
        public static final int web_view = 2130968578;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int editer_input_done = 2131034113;
        public static final int exit_confirm = 2131034114;
        public static final int exit_prompt = 2131034115;
        public static final int exit_return = 2131034116;
        public static final int exit_title = 2131034117;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int loading_dialog = 2131099650;
    }

    public static final class xml {
        public static final int network_security_config = 2131165184;
    }
}
