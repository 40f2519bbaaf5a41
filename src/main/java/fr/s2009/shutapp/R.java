package fr.s2009.shutapp;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int accent = 2131034137;
        public static int background = 2131034142;
        public static int blue = 2131034147;
        public static int green = 2131034208;
        public static int icon = 2131034211;
        public static int pink = 2131035039;
        public static int placeholder = 2131035040;
        public static int primary = 2131035041;
        public static int red = 2131035050;
        public static int secondary = 2131035053;
        public static int text = 2131035064;
        public static int yellow = 2131035069;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int app_icon = 2131165308;
        public static int back = 2131165311;
        public static int device = 2131165327;
        public static int ic_launcher = 2131165340;
        public static int ic_launcher_background = 2131165341;
        public static int ic_launcher_foreground = 2131165342;
        public static int ic_splash = 2131165352;
        public static int linux = 2131165354;
        public static int lock = 2131165355;
        public static int no_internet = 2131165416;
        public static int restart = 2131165430;
        public static int settings = 2131165431;
        public static int shutdown = 2131165432;
        public static int sleep = 2131165433;
        public static int trash = 2131165437;
        public static int windows = 2131165438;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131623966;
        public static int back = 2131623968;
        public static int device_add = 2131623989;
        public static int device_add_first = 2131623990;
        public static int device_already_added = 2131623991;
        public static int dialog_cancel = 2131623992;
        public static int dialog_confirm = 2131623993;
        public static int dialog_text = 2131623994;
        public static int ip_add = 2131624005;
        public static int ip_label = 2131624006;
        public static int ip_not_reached = 2131624007;
        public static int ip_placeholder = 2131624008;
        public static int no_wifi_btn = 2131624184;
        public static int no_wifi_text = 2131624185;
        public static int scan = 2131624194;
        public static int scan_again = 2131624195;
        public static int scan_running = 2131624196;
        public static int scan_text = 2131624197;
        public static int wrong_click = 2131624215;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_ShutApp = 2131690179;
        public static int Theme_ShutApp_Splash = 2131690180;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
    }
}
