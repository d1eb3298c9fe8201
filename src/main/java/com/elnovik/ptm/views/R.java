package com.elnovik.ptm.views;

public final class R {

    public static final class styleable {

        /**
         * 下来刷新波浪view
         */
        public static final int[] WaterDropView = {R.attr.max_circle_radius,
                R.attr.min_circle_radius, R.attr.waterdrop_color,
                R.attr.topcircle_x, R.attr.topcircle_y, R.attr.bottomcircle_x,
                R.attr.bottomcircle_y};

        public static final int WaterDropView_max_circle_radius = 0;

        public static final int WaterDropView_min_circle_radius = 1;

        public static final int WaterDropView_waterdrop_color = 2;

        public static final int WaterDropView_topcircle_x = 3;

        public static final int WaterDropView_topcircle_y = 4;

        public static final int WaterDropView_bottomcircle_x = 5;

        public static final int WaterDropView_bottomcircle_y = 6;
    }

    public static final class string {

        public static final int app_name = 2131165601;

        public static final int listfooterview_normal = 2131165628;

        public static final int listfooterview_ready = 2131165629;
    }

    public static final class layout {

        public static final int waterdroplistview_footer = 2130903382;

        public static final int waterdroplistview_header = 2130903383;

    }

    public static final class id {

        public static final int progresslayout = 2131625157;

        public static final int txt_progresstext = 2131625159;

        public static final int waterdroplist_header_progressbar = 2131625162;

        public static final int waterdroplist_waterdrop = 2131625161;

        public static final int waterdroplistview_footer_content = 2131625156;

        public static final int waterdroplistview_footer_hint_textview = 2131625160;

        public static final int waterdroplistview_footer_progressbar = 2131625158;
    }

    public static final class drawable {

        public static final int wdl_refresh_arrow = 2130838581;
    }

    public static final class color {

        public static final int pink = 2131493030;
    }

    public static final class attr {

        public static final int bottomcircle_x = 2130772545;

        public static final int bottomcircle_y = 2130772546;

        public static final int max_circle_radius = 2130772540;

        public static final int min_circle_radius = 2130772541;

        public static final int topcircle_x = 2130772543;

        public static final int topcircle_y = 2130772544;

        public static final int waterdrop_color = 2130772542;
    }
}
