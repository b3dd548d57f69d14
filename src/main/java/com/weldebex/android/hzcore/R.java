package com.weldebex.android.hzcore;

public final class R {

    public static final class color {
        public static final int color_black = 2131034112;
        public static final int color_black_light = 2131034114;
        public static final int color_grey_light = 2131034115;
        public static final int color_white = 2131034113;
    }

    public static final class dimen {
        public static final int main_leftmargin = 2131099648;
    }

    public static final class drawable {
        public static final int a_sample_selector_bg_color = 2130837504;
        public static final int a_sample_selector_bg_img = 2130837505;
        public static final int a_sample_selector_txt_color = 2130837506;
        public static final int ic_launcher = 2130837665;
        public static final int trans_background = 2130837801;
        public static final int trans_background_black = 2130837803;
        public static final int trans_background_green = 2130837804;
        public static final int trans_background_red = 2130837802;
    }

    public static final class id {
        public static final int checkBox = 2131296449;
        public static final int txtContent = 2131296450;
    }

    public static final class layout {
        public static final int activity_main = 2130903049;
        public static final int view_checkbox = 2130903059;
    }

    public static final class raw {
        public static final int a_sample_sound = 2130968576;
    }

    public static final class string {
        public static final int app_name = 2131165184;
    }

    public static final class style {
        public static final int AppTheme = 2131230720;
        public static final int CustomHoloDialog = 2131230721;
    }
}
