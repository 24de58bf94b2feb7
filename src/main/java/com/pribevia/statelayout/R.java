package com.pribevia.statelayout;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int emptyImg = 2130968817;
        public static final int emptyText = 2130968818;
        public static final int errorImg = 2130968823;
        public static final int errorText = 2130968824;
        public static final int loadingText = 2130969006;
        public static final int loginImg = 2130969007;
        public static final int loginText = 2130969008;
        public static final int noNetworkImg = 2130969044;
        public static final int noNetworkText = 2130969045;
        public static final int timeOutImg = 2130969307;
        public static final int timeOutText = 2130969308;
    }

    public static final class color {
        private color() {
        }

        public static final int content_color = 2131099718;
        public static final int retry_color = 2131099908;
        public static final int tip_color = 2131099930;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int layout_margin = 2131165343;
        public static final int retry_tip = 2131165437;
        public static final int text_tip = 2131165446;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_loading = 2131230899;
        public static final int ic_state_empty = 2131231111;
        public static final int ic_state_error = 2131231112;
        public static final int ic_state_loading = 2131231113;
        public static final int ic_state_login = 2131231114;
        public static final int ic_state_no_network = 2131231115;
        public static final int ic_state_time_out = 2131231116;
    }

    public static final class id {
        private id() {
        }

        public static final int button = 2131296466;
        public static final int iv_img = 2131296880;
        public static final int loading_layout = 2131297049;
        public static final int tv_message = 2131297922;
        public static final int tv_retry = 2131298012;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_empty = 2131493120;
        public static final int layout_error = 2131493121;
        public static final int layout_loading = 2131493122;
        public static final int layout_login = 2131493123;
        public static final int layout_no_network = 2131493124;
        public static final int layout_time_out = 2131493133;
    }

    public static final class string {
        private string() {
        }

        public static final int btn_login = 2131755058;
        public static final int empty_tip = 2131755106;
        public static final int error_tip = 2131755109;
        public static final int loading_tip = 2131755156;
        public static final int no_login_tip = 2131755199;
        public static final int no_network_tip = 2131755200;
        public static final int retry_tip = 2131755565;
        public static final int time_out_tip = 2131755660;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] StateLayout = {2130968816, 2130968817, 2130968818, 2130968821, 2130968823,
                2130968824, 2130969006, 2130969007, 2130969008, 2130969044, 2130969045, 2130969089, 2130969307,
                2130969308};
        public static final int StateLayout_emptyDrawable = 0;
        public static final int StateLayout_emptyImg = 1;
        public static final int StateLayout_emptyText = 2;
        public static final int StateLayout_errorDrawable = 3;
        public static final int StateLayout_errorImg = 4;
        public static final int StateLayout_errorText = 5;
        public static final int StateLayout_loadingText = 6;
        public static final int StateLayout_loginImg = 7;
        public static final int StateLayout_loginText = 8;
        public static final int StateLayout_noNetworkImg = 9;
        public static final int StateLayout_noNetworkText = 10;
        public static final int StateLayout_progressView = 11;
        public static final int StateLayout_timeOutImg = 12;
        public static final int StateLayout_timeOutText = 13;
    }
}
