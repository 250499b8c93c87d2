package com.meldedor;

/**
 *
 * 如果说Android程序拥有灵魂，那么R类就是赋予灵魂的那个东西，
 * 因为Android程序所有的资源文件、布局配置文件等都需要在R.java中进行注册，
 * 然后在代码中就可以通过read-only的方式来获取到相应资源的id。
 */
public final class R {
    

    public static final class styleable {
        /**
         * <attr name="border_width" />
         * <attr name="border_color" />
         * <attr name="circle_radius" />
         */
        public static final int[] CircleImageView = {
                0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        /**
         * <attr name="border_width" />
         */
        public static final int CircleImageView_border_width = 0;
        /**
         * <attr name="border_color" />
         */
        public static final int CircleImageView_border_color = 1;
        /**
         * <attr name="circle_radius" />
         */
        public static final int CircleImageView_circle_radius = 2;
        /**
         * <attr name="android:orientation" />
         * <attr name="android:background" />
         * <attr name="centered" />
         * <attr name="fillColor" />
         * <attr name="pageColor" />
         * <attr name="radius" />
         * <attr name="snap" />
         * <attr name="strokeColor" />
         * <attr name="strokeWidth" />
         */
        public static final int[] CirclePageIndicator = {
                0x010100c4, 0x010100d4, 0x7f010005, 0x7f010006,
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_android_background = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
         * <attr name="centered" />
         */
        public static final int CirclePageIndicator_centered = 2;
        /**
         * <attr name="fillColor" />
         */
        public static final int CirclePageIndicator_fillColor = 3;
        /**
         * <attr name="pageColor" />
         */
        public static final int CirclePageIndicator_pageColor = 4;
        /**
         * <attr name="radius" />
         */
        public static final int CirclePageIndicator_radius = 5;
        /**
         * <attr name="snap" />
         */
        public static final int CirclePageIndicator_snap = 6;
        /**
         * <attr name="strokeColor" />
         */
        public static final int CirclePageIndicator_strokeColor = 7;
        /**
         * <attr name="strokeWidth" />
         */
        public static final int CirclePageIndicator_strokeWidth = 8;
        /**
         * <attr name="style" />
         * <attr name="fadeEnabled" />
         * <attr name="outlineEnabled" />
         * <attr name="outlineColor" />
         */
        public static final int[] JazzyViewPager = {
                0x7f010000, 0x7f010001, 0x7f010002,
                0x7f010003
        };
        /**
         * <attr name="fadeEnabled" />
         */
        public static final int JazzyViewPager_fadeEnabled = 1;
        /**
         * <attr name="outlineColor" />
         */
        public static final int JazzyViewPager_outlineColor = 3;
        /**
         * <attr name="outlineEnabled" />
         */
        public static final int JazzyViewPager_outlineEnabled = 2;
        /**
         * <attr name="style" />
         */
        public static final int JazzyViewPager_style = 0;
        /**
         * <attr name="ptrRefreshableViewBackground" />
         * <attr name="ptrHeaderBackground" />
         * <attr name="ptrHeaderTextColor" />
         * <attr name="ptrHeaderSubTextColor" />
         * <attr name="ptrMode" />
         * <attr name="ptrShowIndicator" />
         * <attr name="ptrDrawable" />
         * <attr name="ptrDrawableStart" />
         * <attr name="ptrDrawableEnd" />
         * <attr name="ptrProgressDrawable" />
         * <attr name="ptrOverScroll" />
         * <attr name="ptrHeaderTextAppearance" />
         * <attr name="ptrSubHeaderTextAppearance" />
         * <attr name="ptrAnimationStyle" />
         * <attr name="ptrScrollingWhileRefreshingEnabled" />
         * <attr name="ptrListViewExtrasEnabled" />
         * <attr name="ptrRotateDrawableWhilePulling" />
         * <attr name="ptrAdapterViewBackground" />
         * <attr name="ptrDrawableTop" />
         * <attr name="ptrDrawableBottom" />
         * <attr name="ptrtype" />
         */
        public static final int[] PullToRefresh = {
                0x7f010013, 0x7f010014, 0x7f010015,
                0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b,
                0x7f01001c, 0x7f01001d, 0x7f01001e,
                0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026, 0x7f010027
        };
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 17;
        /**
         * <attr name="ptrAnimationStyle" />
         */
        public static final int PullToRefresh_ptrAnimationStyle = 13;
        /**
         * <attr name="ptrDrawable" />
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <attr name="ptrDrawableBottom" />
         */
        public static final int PullToRefresh_ptrDrawableBottom = 19;
        /**
         * <attr name="ptrDrawableEnd" />
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <attr name="ptrDrawableStart" />
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <attr name="ptrDrawableTop" />
         */
        public static final int PullToRefresh_ptrDrawableTop = 18;
        /**
         * <attr name="ptrHeaderBackground" />
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <attr name="ptrHeaderSubTextColor" />
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <attr name="ptrHeaderTextAppearance" />
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 11;
        /**
         * <attr name="ptrHeaderTextColor" />
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <attr name="ptrListViewExtrasEnabled" />
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 15;
        /**
         * <attr name="ptrMode" />
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <attr name="ptrOverScroll" />
         */
        public static final int PullToRefresh_ptrOverScroll = 10;
        /**
         * <attr name="ptrProgressDrawable" />
         */
        public static final int PullToRefresh_ptrProgressDrawable = 9;
        /**
         * <attr name="ptrRefreshableViewBackground" />
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <attr name="ptrRotateDrawableWhilePulling" />
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 16;
        /**
         * <attr name="ptrScrollingWhileRefreshingEnabled" />
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 14;
        /**
         * <attr name="ptrShowIndicator" />
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <attr name="ptrSubHeaderTextAppearance" />
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 12;
        /**
         * <attr name="ptrtype" />
         */
        public static final int PullToRefresh_ptrtype = 20;
        /**
         * <attr name="android:orientation" />
         * <attr name="layoutManager" />
         * <attr name="spanCount" />
         * <attr name="reverseLayout" />
         * <attr name="stackFromEnd" />
         */
        public static final int[] RecyclerView = {
                android.R.attr.orientation, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <attr name="layoutManager" />
         */
        public static final int RecyclerView_layoutManager = 1;
        /**
         * <attr name="reverseLayout" />
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
         * <attr name="spanCount" />
         */
        public static final int RecyclerView_spanCount = 2;
        /**
         * <attr name="stackFromEnd" />
         */
        public static final int RecyclerView_stackFromEnd = 4;
        /**
         * <attr name="vpiCirclePageIndicatorStyle" />
         */
        public static final int[] ViewPagerIndicator = {
                0x7f010004
        };
        /**
         * <attr name="vpiCirclePageIndicatorStyle" />
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
         * <attr name="childtitlebar_title" />
         * <attr name="childtitlebar_title_color" />
         * <attr name="childtitlebar_bg" />
         * <attr name="childtitlebar_left_ic" />
         * <attr name="childtitlebar_left_txt" />
         * <attr name="childtitlebar_right_ic" />
         * <attr name="childtitlebar_right_txt" />
         * <attr name="childtitlebar_right_visible" />
         * <attr name="childtitlebar_left_visible" />
         */
        public static final int[] childtitlebar_attrs = {
                0x7f010028, 0x7f010029, 0x7f01002a,
                0x7f01002b, 0x7f01002c, 0x7f01002d,
                0x7f01002e, 0x7f01002f, 0x7f010030
        };
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_bg}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_bg = 2;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_left_ic}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_left_ic = 3;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_left_txt}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_left_txt = 4;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_left_visible}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_left_visible = 8;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_right_ic}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_right_ic = 5;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_right_txt}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_right_txt = 6;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_right_visible}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_right_visible = 7;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_title}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_title = 0;
        /**
         * <p>This symbol is the offset where the {@link com.meldedor.R.attr#childtitlebar_title_color}
         * attribute's value can be found in the {@link #childtitlebar_attrs} array.
         */
        public static final int childtitlebar_attrs_childtitlebar_title_color = 1;
    };

    /**
     * 主题资源
     */
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int AppBaby56Theme = 0x7f0a0002;
        public static final int AppBaby56Theme_LoginTheme = 0x7f0a0003;
        public static final int WindowAnimTheme = 0x7f0a0004;
        public static final int transparentFrameWindowStyle = 0x7f0a0005;
        public static final int transparentFrameWindowStyle2 = 0x7f0a0006;

        public static final int CustomDialog = 0x7f0a0007;

        public static final int QRCodeDialog = 0x7f0a0008;

        public static final int CustomProgressDialog = 0x7f0a0009;

        public static final int Dialog = 0x7f0a000a;

        public static final int  tipDialogTheme = 0x7f0a000b;
        
        public static final int AnimShare = 0x7f0a000c;
        
        public static final int CustomAllCheckbox = 0x7f0a000d;
        public static final int CustomCheckbox = 0x7f0a000e;
        
        public static final int popup_menu_anim = 0x7f0a000f;
        public static final int popup_detail_anim = 0x7f0a0010;
        public static final int MediaAnimTheme = 0x7f0a0011;
        public static final int FloatDialogAnimation = 0x7f0a0012;
        public static final int ShowFaceZoomIn = 0x7f0a0013;
        public static final int play_loading = 0x7f0a0014;
    }

}
