package com.dallezo.admanager;

/**
 * Resource IDs for the app's res/ entries.
 */
public final class R {

    public static final class style {
        public static int Theme_AdManager = 2131820801;
        public static int Theme_AdManager_Splash = 2131820802;

        private style() {
        }
    }

    public static final class drawable {
        public static int splash_icon = 2131230874;
        public static int logo_mark = 2131230849;
        public static int logo_wordmark = 2131230850;
        public static int signin_bg = 2131230873;
        public static int loc_baheri = 2131230845;
        public static int loc_bjn = 2131230847;
        public static int loc_mall = 2131230848;
        public static int loc_bcity = 2131230846;
        public static int loc_badaun = 2131230844;

        private drawable() {
        }
    }

    public static final class font {
        public static int plus_jakarta_regular = 2131296259;
        public static int plus_jakarta_medium = 2131296258;
        public static int plus_jakarta_semibold = 2131296260;
        public static int plus_jakarta_bold = 2131296256;
        public static int plus_jakarta_extrabold = 2131296257;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623938;
        public static int ic_launcher_foreground = 2131623937;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951618;
        public static int data_extraction_rules = 2131951616;

        private xml() {
        }
    }

    public static final class string {
        public static int app_name = 2131755038;

        private string() {
        }
    }

    public static final class color {
        public static int ic_launcher_background = 2131099713;
        public static int splash_bg = 2131099742;

        private color() {
        }
    }

    private R() {
    }
}
