package com.mimetia;

public final class R {
    public static final class array {
        public static final int jazzy_effects=0x7f090000;
    }
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f04001c;
        public static final int slide_in_from_top=0x7f04001d;
        public static final int slide_out_to_bottom=0x7f04001e;
        public static final int slide_out_to_top=0x7f04001f;
    }
    public static final class attr {
        public static final int border_color=0x7f01000d;
        public static final int border_width=0x7f01000c;
        public static final int centered=0x7f010005;
        public static final int circle_radius=0x7f01000e;
        public static final int fadeEnabled=0x7f010001;
        public static final int fillColor=0x7f010006;
        public static final int outlineColor=0x7f010003;
        public static final int outlineEnabled=0x7f010002;
        public static final int pageColor=0x7f010007;
        public static final int radius=0x7f010008;
        public static final int snap=0x7f010009;
        public static final int strokeColor=0x7f01000a;
        public static final int strokeWidth=0x7f01000b;
        public static final int style=0x7f010000;
        public static final int vpiCirclePageIndicatorStyle=0x7f010004;
    }
    public static final class color {
        public static final int holo_blue=0x7f060000;
    }
    public static final class dimen {
        public static final int header_footer_left_right_padding=0x7f070003;
        public static final int header_footer_top_bottom_padding=0x7f070004;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
        public static final int indicator_right_padding=0x7f070000;
    }
    public static final class drawable {
        public static final int indicator_bg_bottom=0x7f020145;
        public static final int indicator_bg_top=0x7f020146;
    }
    public static final class id {
        public static final int accordion=0x7f05000b;
        public static final int cubein=0x7f050002;
        public static final int cubeout=0x7f050003;
        public static final int fliphorizontal=0x7f050005;
        public static final int flipvertical=0x7f050004;
        public static final int gridview=0x7f05000c;
        public static final int jazzy_key=0x7f05000f;
        public static final int rotatedown=0x7f05000a;
        public static final int rotateup=0x7f050009;
        public static final int scrollview=0x7f05000e;
        public static final int stack=0x7f050006;
        public static final int standard=0x7f050000;
        public static final int tablet=0x7f050001;
        public static final int webview=0x7f05000d;
        public static final int zoomin=0x7f050007;
        public static final int zoomout=0x7f050008;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
    }
    public static final class styleable {
        public static final int[] CircleImageView = { 0x7f01000c, 0x7f01000d, 0x7f01000e };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_circle_radius = 2;
        public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int CirclePageIndicator_strokeWidth = 8;
        public static final int[] JazzyViewPager = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
        public static final int[] ViewPagerIndicator = { 0x7f010004 };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    }
}
