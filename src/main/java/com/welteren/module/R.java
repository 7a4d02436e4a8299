package com.welteren.module;

public final class R {

    public static final class color {

        public static final int alpha_00=0x7f070008;
        public static final int black=0x7f070004;
        /** 当前选中tab 字体颜色 
         */
        public static final int color_shape_select=0x7f070018;
        /**
         *  选中的颜色
         */
        public static final int color_tab_sel_color=0x7f070017;
        /** 中等灰
         */
        public static final int tabMedium = 0x7f070005;
        /** 灰 
         */ 
        public static final int tabDark = 0x7f070006;
        public static final int red=0x7f070007;
        public static final int yellow=0x7f070009;
        public static final int orange=0x7f07000a;
        public static final int toast_color=0x7f07000b;
        public static final int trans=0x7f070012;
        public static final int transparent=0x7f070013;
        public static final int white=0x7f070003;
        /**
         * 被其他标签遮盖的半透明界面阴影
         */
        public static final int half_black_tou=0x7f070011;

        /** tab按钮被按下状态时的文字颜色 
         */
        public static final int tab_textview_pressed=0x7f070014;
        /** tab按钮正常状态时的文字颜色 
         */
        public static final int tab_textview_normal=0x7f070015;
        /** 线的颜色 
         */
        public static final int tab_line_color=0x7f070016;
        
        
        //以下是二维码甩描码需要的一些值
        public static final int possible_result_points=0x7f07000c;
        public static final int result_view=0x7f07000d;
        public static final int viewfinder_frame=0x7f07000e;
        public static final int viewfinder_laser=0x7f07000f;
        public static final int viewfinder_mask=0x7f070010;
       
    }
    public static final class dimen {
        public static final int corner_radius=0x7f080011;
        public static final int corner_radius_zero=0x7f080012;
        public static final int line_wide=0x7f080010;
        /**
         * 这是 tab水平领空，因为这里的tab是自己自定义的
         */
        public static final int tab_space=0x7f080014;
        /**
         * 再选中一个tab的情况下因为高度增加一个的数值，因为要突出选中的tab
         */
        public static final int tab_space_plus1=0x7f080015;
        /**
         *  未选中tab需要空出一个按钮的高度,这里就出现了选中的tab高度和 未选中的tab的的不一致
         */
        public static final int tab_space_unselected_top=0x7f080017;
        /**  选中tab的空领空
         */
        public static final int tab_space_top=0x7f080013;
        /** 底线的领空
         */
        public static final int tab_space_bottom_line=0x7f080016;
        
        
    }
    public static final class drawable {

        public static final int btn_common_bg=0x7f020072;
        public static final int btn_common_bg_f=0x7f020073;
        public static final int circle_background=0x7f020082;
        public static final int drop_down_bg=0x7f020092;
       
        public static final int send_image_selector=0x7f02019b;
        public static final int tab_focus=0x7f020221;
        public static final int tab_indicator=0x7f020224;
        public static final int tab_press=0x7f020226;
        public static final int tab_selected=0x7f020227;
        
        public static final int tab_unselected=0x7f02022c;
        public static final int tick=0x7f020233;
        public static final int toast_frame=0x7f020236;
        public static final int tab_textview_color=0x7f02022b;
        public static final int update_loading_progress_bar=0x7f02023b;

        public static final int bg_spinner=0x7f02006b;
        public static final int hear_bg_model=0x7f0200a7;
        public static final int ic_launcher=0x7f0200ab;
        public static final int image_switch_off=0x7f0200ba;
        public static final int image_switch_on=0x7f0200bb;
        public static final int img_custom_dialog_bg=0x7f0200d1;
        public static final int img_poster1=0x7f020100;
        public static final int loading_bg=0x7f02012a;
        public static final int manually_hui=0x7f020157;
     
        public static final int return_pic=0x7f020186;
        public static final int return_pic_white=0x7f020188;
      

        public static final int selector_shape_semicircle_bottom_left=0x7f020196;
        public static final int selector_shape_semicircle_bottom_right=0x7f020197;
        public static final int shape_semicircle_bottom_left_normal=0x7f0201a4;
        public static final int shape_semicircle_bottom_right_normal=0x7f0201a6;
        public static final int shape_semicircle_top_left_normal=0x7f0201a8;
        public static final int shape_semicircle_top_right_normal=0x7f0201aa;
        public static final int selector_shape_semicircle_top_left=0x7f020198;
        public static final int selector_shape_semicircle_top_right=0x7f020199;
        
      
        public static final int shape_semicircle_bottom_left_select=0x7f0201a5;
        public static final int shape_semicircle_bottom_right_select=0x7f0201a7;
        public static final int shape_semicircle_top_left_select=0x7f0201a9;
        public static final int shape_semicircle_top_right_select=0x7f0201ab;
       
        public static final int spinner_title_bg=0x7f020208;
        public static final int video_play=0x7f02023c;
        public static final int no_image_bg=0x7f020162;
  
        public static final int arrow_down=0x7f020061;
    }    
    public static final class id {
        /**
         * 首页面商家界面返回按钮
         */
        public static final int iv_return=0x7f0a01a9;
        /** 自定义标签的按钮父布局
         */
        public static final int RelativeLayout1=0x7f0a01fc;
        /** 左边标题 
         */
        public static final int tv_title=0x7f0a01a8;
         public static final int return_scan_result=0x7f0a000d;
         public static final int txtResult=0x7f0a015e;
         public static final int formcustomspinner_list=0x7f0a0146;
         public static final int restart_preview=0x7f0a000c;
         public static final int quit=0x7f0a000b;
         public static final int viewfinder_view=0x7f0a005b;
        /**
         * 可以扫码界面的预览界面
         */
         public static final int preview_view=0x7f0a005a;
        public static final int iv_manually=0x7f0a01aa;
        public static final int iclude=0x7f0a012d;
        
        public static final int progress_indicator=0x7f0a024e;
        public static final int content_text=0x7f0a0128;
        public static final int dialog_button_cancel=0x7f0a012a;
        public static final int dialog_button_ok=0x7f0a0129;
        public static final int title_text=0x7f0a0127;
        public static final int error_console=0x7f0a012f;
        public static final int iv_user=0x7f0a0157;
        /** 横向Scrollview里面tab占一个平均宽度
        */
        public static final int tv_page_title=0x7f0a0158;
        /**
         * tab
         */
        public static final int label=0x7f0a0145;
        public static final int fl_reture=0x7f0a0113;
        public static final int tv_return=0x7f0a0114;
        /** 创建fragment的方式获得，activity中对象
         */
        public static final int main_content=0x7f0a0130;
        public static final int fullscreen_custom_content=0x7f0a012e;
        /** 标题</br>这里是上下拉动界面中做标识的
         */
        public static final int title=0x7f0a0041;
        
        
        public static final int notificationImage=0x7f0a01c9;
        public static final int notificationPercent=0x7f0a01cb;
        public static final int notificationProgress=0x7f0a01cc;
        public static final int notificationTitle=0x7f0a01ca;
        /**
         *  listview里面点击的term
         */
        public static final int itemText=0x7f0a0165;
        /** 展示列表的内容
         */
        public static final int lv_drop_down=0x7f0a0164;
        /** 左边图标资源
         */
        public static final int icon=0x7f0a0040;
        public static final int launch_product_query=0x7f0a000a;
        public static final int encode_failed=0x7f0a0008;
        public static final int encode_succeeded=0x7f0a0009;
        
        /** 隐藏的文字内容
         */
        public static final int message=0x7f0a0240;

       
        public static final int head_arrowImageView=0x7f0a01c5;
        public static final int head_contentLayout=0x7f0a01c4;
        public static final int head_lastUpdatedTextView=0x7f0a01c8;
        public static final int head_progressBar=0x7f0a01c6;
        public static final int head_tipsTextView=0x7f0a01c7;
        public static final int datepicker=0x7f0a0124;
        public static final int timepicker=0x7f0a0125;
       
        public static final int auto_focus=0x7f0a0004;
        public static final int decode=0x7f0a0005;
        public static final int decode_failed=0x7f0a0006;
        public static final int decode_succeeded=0x7f0a0007;
        public static final int search_book_contents_failed=0x7f0a000e;
        public static final int search_book_contents_succeeded=0x7f0a000f;
        public static final int tv_loading_second=0x7f0a00e7;
        public static final int progressBar1=0x7f0a00e6;
        public static final int tv_send_image=0x7f0a00eb;
        public static final int tv_cancle_send_image=0x7f0a00ea;
        public static final int rl_preview=0x7f0a00e8;
        
        public static final int iv_preview=0x7f0a00e9;
        public static final int tv_loading_content=0x7f0a0097;
        
        public static final int rl_collection=0x7f0a0078;
        /** 人数
         */
        public static final int tv_number=0x7f0a0232;
        public static final int fullscreen_custom_title=0x7f0a0131;
    }
    public static final class string {
       
        public static final int app_name=0x7f0b000d;
      
    }
    public static final class layout {
    	public static final int toast=0x7f030083;
        public static final int activity_base_coustom_tabhost=0x7f030018;
        public static final int spinner_item=0x7f03007d;
        /**
         * 非MainFromGroupActiviry类中tab界面的布局
         */
        public static final int tab_indicator=0x7f03007f;
       
    	public static final int activity_select_pictrue=0x7f030033;
        public static final int activity_loding=0x7f030031;
        public static final int common_datetime=0x7f03003d;
        public static final int custom_dialog_activity=0x7f03003f;
        
        public static final int custom_screen=0x7f030042;
        public static final int formcustomspinner=0x7f030049;
        public static final int layout_capture=0x7f030051;
        public static final int layout_drop_down_spinner=0x7f030053;
        public static final int layout_drop_down_spinner_item=0x7f030054;
        public static final int layout_qr_scanner=0x7f03005f;
        
        public static final int mylistview_head=0x7f030068;
        public static final int notification_item=0x7f030069;
    	
        public static final int title=0x7f030082;
        
       
        
        public static final int main=0x7f030066;
        
        public static final int video_loading_progress=0x7f03008a;

    }
    
    public static final class raw {
    
        public static final int beep=0x7f040000;
        public static final int poto=0x7f040001;
       
    }
    public static final class style {
        public static final int ProgressBarHorizontal_color=0x7f0c0082;
        public static final int dialog=0x7f0c0081;
        public static final int AppBaseTheme=0x7f0c007f;
        public static final int AppTheme=0x7f0c0080;

        public static final int TextAppearance=0x7f0c0083;

    }
    
}
