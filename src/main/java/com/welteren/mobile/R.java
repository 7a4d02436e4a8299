package com.welteren.mobile;

public final class R {

    public static final class anim {
        public static final int slide_in_from_bottom = 2130968598;
        public static final int slide_in_from_top = 2130968599;
        public static final int slide_out_to_bottom = 2130968600;
        public static final int slide_out_to_top = 2130968601;
    }

    public static final class attr {
        public static final int ptrAdapterViewBackground = 2130772090;
        public static final int ptrAnimationStyle = 2130772086;
        public static final int ptrDrawable = 2130772080;
        public static final int ptrDrawableBottom = 2130772092;
        public static final int ptrDrawableEnd = 2130772082;
        public static final int ptrDrawableStart = 2130772081;
        public static final int ptrDrawableTop = 2130772091;
        public static final int ptrHeaderBackground = 2130772075;
        public static final int ptrHeaderSubTextColor = 2130772077;
        public static final int ptrHeaderTextAppearance = 2130772084;
        public static final int ptrHeaderTextColor = 2130772076;
        public static final int ptrListViewExtrasEnabled = 2130772088;
        public static final int ptrMode = 2130772078;
        public static final int ptrOverScroll = 2130772083;
        public static final int ptrRefreshableViewBackground = 2130772074;
        public static final int ptrRotateDrawableWhilePulling = 2130772089;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772087;
        public static final int ptrShowIndicator = 2130772079;
        public static final int ptrSubHeaderTextAppearance = 2130772085;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131230747;
        public static final int header_footer_top_bottom_padding = 2131230748;
        public static final int indicator_corner_radius = 2131230745;
        public static final int indicator_internal_padding = 2131230746;
        public static final int indicator_right_padding = 2131230744;
    }

    public static final class drawable {
        public static final int default_ptr_flip = 2130837640;
        public static final int default_ptr_rotate = 2130837641;
        public static final int ic_launcher = 2130837675;
        public static final int indicator_arrow = 2130837782;
        public static final int indicator_bg_bottom = 2130837783;
        public static final int indicator_bg_top = 2130837784;
    }

    public static final class id {
        public static final int both = 2131361831;
        public static final int disabled = 2131361832;
        public static final int fl_inner = 2131362295;
        public static final int flip = 2131361838;
        public static final int gridview = 2131361808;
        public static final int manualOnly = 2131361833;
        public static final int pullDownFromTop = 2131361834;
        public static final int pullFromEnd = 2131361835;
        public static final int pullFromStart = 2131361836;
        public static final int pullUpFromBottom = 2131361837;
        public static final int pull_to_refresh_image = 2131362296;
        public static final int pull_to_refresh_progress = 2131362297;
        public static final int pull_to_refresh_sub_text = 2131362299;
        public static final int pull_to_refresh_text = 2131362298;
        public static final int rotate = 2131361839;
        public static final int scrollview = 2131361810;
        public static final int webview = 2131361809;
    }

    public static final class layout {
        public static final int pull_to_refresh_header_horizontal = 2130903153;
        public static final int pull_to_refresh_header_vertical = 2130903154;
    }

    public static final class string {
        public static final int app_name = 2131427341;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131427345;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131427347;
        public static final int pull_to_refresh_from_bottom_release_label = 2131427346;
        public static final int pull_to_refresh_pull_label = 2131427342;
        public static final int pull_to_refresh_refreshing_label = 2131427344;
        public static final int pull_to_refresh_release_label = 2131427343;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492991;
        public static final int AppTheme = 2131492992;
    }

    public static final class styleable {
        public static final int[] PullToRefresh = {R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
