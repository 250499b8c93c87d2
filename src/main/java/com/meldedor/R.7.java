package com.meldedor;

/** 
 * <li>ClassName: R</li >
 * <li>专门存储一些公共的常量</li >
 */ 
public final class R {
	
    public static final class anim {
	    public static final int activity_enter_card_clip = 0x7f040000;
	    public static final int activity_exit_card_clip = 0x7f040001;
	    public static final int activity_left_in = 0x7f040002;
		public static final int activity_left_out = 0x7f040003;
	    public static final int activity_right_in = 0x7f040004;
	    public static final int activity_right_out = 0x7f040005;
	    public static final int anim_come_from_bottom = 0x7f040006;
	    public static final int anim_come_from_top = 0x7f040007;
		public static final int anim_float_in = 0x7f040008;
	    public static final int anim_float_out = 0x7f040009;
	    public static final int anim_leave_from_bottom = 0x7f04000a;
	    public static final int anim_leave_from_top = 0x7f04000b;
	    public static final int anim_share_in = 0x7f04000c;
	    public static final int anim_share_out = 0x7f04000d;
	    public static final int fade_in = 0x7f04000e;
		public static final int fade_out = 0x7f04000f;
	    public static final int fade_out_delay_feed_head = 0x7f040010;
	    public static final int feed_zoom_in = 0x7f040011;
	    public static final int feed_zoom_out = 0x7f040012;
	    public static final int mediadetail_in = 0x7f040013;
	    public static final int my_progress = 0x7f040014;
	    public static final int pop_menu_hide = 0x7f040015;
		public static final int pop_menu_show = 0x7f040016;
	    public static final int pop_up_bottom_hidden = 0x7f040017;
	    public static final int pop_up_bottom_show = 0x7f040018;
	    public static final int rotate = 0x7f040019;
	    public static final int show_face_zoom_in = 0x7f04001a;
	    public static final int show_face_zoom_out = 0x7f04001b;
	    public static final int slide_in_from_bottom = 0x7f04001c;
		public static final int slide_in_from_top = 0x7f04001d;
	    public static final int slide_out_to_bottom = 0x7f04001e;
	    public static final int slide_out_to_top = 0x7f04001f;
	    public static final int uploadview_dimiss_anim = 0x7f040020;
	    public static final int zoom_in = 0x7f040021;
	    public static final int zoom_out = 0x7f040022;
	    public static final int zoom_out_dely = 0x7f040023;
	    public static final int zoom_out_nodely = 0x7f040024;
	}
	
    //arrays
	public static final class array {
	    public static final int jazzy_effects = 2131296256;
	}
    
    /**
     * <li>ClassName: R.bool</li >
     */ 
    public static final class bool {
		public static final int default_circle_indicator_centered = 2131427329;
		public static final int default_circle_indicator_snap = 2131427328;
	}
	
    /**
     * <li>ClassName: R.attr</li >
     */ 
	public static final class attr {
		public static final int style = 2130771968;
		
		public static final int fadeEnabled = 2130771969;
		public static final int outlineEnabled = 2130771970;
		public static final int outlineColor = 2130771971;
		public static final int vpiCirclePageIndicatorStyle = 2130771972;
		public static final int centered = 2130771973;
		public static final int fillColor = 2130771974;
		public static final int pageColor = 2130771975;
		public static final int radius = 2130771976;
		public static final int snap = 2130771977;
		public static final int strokeColor = 2130771978;
		public static final int strokeWidth = 2130771979;
		public static final int border_width = 2130771980;
		public static final int border_color = 2130771981;
		public static final int circle_radius = 2130771982;
		public static final  int layoutManager = 2130771983;
		public static final int reverseLayout=2130771985;
		public static final int spanCount=2130771984;
		public static final int stackFromEnd=2130771986;
		public static final int ptrAdapterViewBackground=2130772004;
		public static final int ptrAnimationStyle=2130772000;
		public static final int ptrDrawable=2130771993;
		public static final int ptrDrawableBottom=2130772006;
		public static final int ptrDrawableEnd=2130771995;
		public static final int ptrDrawableStart=2130771994;
		public static final int ptrDrawableTop=2130772005;
		public static final int ptrHeaderBackground=2130771988;
		public static final int ptrHeaderSubTextColor=2130771990;
		public static final int ptrHeaderTextAppearance=2130771998;
		public static final int ptrHeaderTextColor=2130771989;
		public static final int ptrListViewExtrasEnabled=2130772002;
		public static final int ptrMode=2130771991;
		public static final int ptrOverScroll=2130771997;
		public static final int ptrProgressDrawable=2130771996;
		public static final int ptrRefreshableViewBackground=2130771987;
		public static final int ptrRotateDrawableWhilePulling=2130772003;
		public static final int ptrScrollingWhileRefreshingEnabled=2130772001;
		public static final int ptrShowIndicator=2130771992;
		public static final int ptrSubHeaderTextAppearance=2130771999;
		
		//Title
		public static final int childtitlebar_title=2130772008;
		public static final int childtitlebar_title_color=2130772009;
		public static final int childtitlebar_bg=2130772010;
		public static final int childtitlebar_left_ic=2130772011;
		public static final int childtitlebar_left_txt=2130772012;
		public static final int childtitlebar_right_ic=2130772013;
		public static final int childtitlebar_right_txt=2130772014;
		public static final int childtitlebar_right_visible=2130772015;
		public static final int childtitlebar_left_visible=2130772016;
		
		public static final int ptrtype = 2130772007;
	}
    
    /**
	 * <li>ClassName: R.color</li >
	 */
	public static final class color {
		public static final int app_bg = 2131099654;
		public static final int list_item_color_gray=2131099658;
		public static final int color_background=2131099661;
		public static final int color_background_old=2131099662;
		
		public static final int transparent=2131099649;
		public static final int default_circle_indicator_stroke_color=2131099819;
		public static final int default_circle_indicator_page_color=2131099818;
		public static final int default_circle_indicator_fill_color=2131099817;
		public static final int text_two_level_color=2131099669;
		public static final int text_four_level_color=2131099671;
		public static final int text_three_level_color=2131099670;
		public static final int text_color_hottest=2131099667;
		public static final int bottom_background=2131099666;
		
		public static final int comm_text_shadow_color=2131099775;
		
		public static final int color_text_common=2131099655;
		public static final int color_choose_dialog_green=2131099656;
		public static final int color_gray=2131099657;
		
		//普通文本颜色
		public static final int text_one_level_color=2131099668;
		
		public static final int text_comment_highlight_color=2131099676;
		public static final int common_btn_red=2131099677;
		//邀请按钮背景
		public static final int common_invite_bg=2131099678;
		//上传进度-失败背景
		public static final int upload_grogress_fail=2131099679;
		//上传进度-灰色背景
		public static final int upload_grogress_gray=2131099680;
		//上传进度-绿色背景
		public static final int upload_grogress_green=2131099681;
		
		public static final int upload_grogress_send_gray=2131099682;
		public static final int text_color_red=2131099674;
		//引导文字颜色
		public static final int text_upload_guid=2131099673;
		//弹出对话框
		public static final int text_choose_dialog=2131099672;
		public static final int holo_blue=2131099648;
		public static final int share_text_color=2131099811;
		public static final int feed_comment_bg_color=2131099764;
		public static final int msg_detail_color=2131099812;
		public static final int feed_item_text_color=2131099748;
		public static final int mine_view_text_color=2131099800;
		public static final int mine_view_seperator_color=2131099801;
		public static final int about_icon_below_color=2131099746;
		public static final int upload_txt_p=2131099684;
		public static final int upload_txt_n=2131099683;
		public static final int black=2131099653;
		public static final int white=2131099650;
		public static final int selected_point_color=2131099791;
		public static final int viewfinder_mask=2131099793;
		public static final int result_view=2131099794;
		public static final int viewfinder_laser=2131099795;
		public static final int possible_result_points=2131099796;
		public static final int invite_family_bg_color=2131099814;
		
		public static final int about_text_color=2131099747;
		public static final int actionbar_background_end=2131099708;
		public static final int actionbar_background_item_pressed_end=2131099710;
		public static final int actionbar_background_item_pressed_start=2131099709;
		public static final int actionbar_background_start=2131099707;
		public static final int actionbar_separator=2131099705;
		public static final int actionbar_title=2131099706;
		public static final int add_baby_text_color=2131099815;
		public static final int album_detail_header_text_color=2131099704;
		public static final int author_text=2131099721;
		public static final int bg_height_weight_pink=2131099742;
		public static final int blue=2131099728;
		public static final int color_album_n=2131099702;
		public static final int color_album_p=2131099703;
		public static final int color_album_unable=2131099701;
		public static final int color_dialog_background=2131099664;
		public static final int color_divide=2131099697;
		public static final int color_selected_item=2131099698;
		public static final int color_status_bar=2131099660;
		public static final int color_text_normal_no_focus=2131099690;
		public static final int color_text_red_focus=2131099689;
		public static final int color_title_background=2131099663;
		public static final int color_title_bar_bg=2131099665;
		public static final int color_video_normal=2131099688;
		public static final int common_dialog_bg=2131099691;
		public static final int common_dialog_button_p=2131099693;
		public static final int common_dialog_line=2131099694;
		public static final int common_dialog_title=2131099692;
		public static final int common_divider_color=2131099716;
		public static final int content_line=2131099700;
		public static final int createbf_bottom_layout_bg=2131099780;
		public static final int createbf_circle_color=2131099786;
		public static final int createbf_father_color=2131099787;
		public static final int createbf_line_color=2131099783;
		public static final int createbf_mother_color=2131099788;
		public static final int createbf_next_step_disable_bg=2131099781;
		public static final int createbf_next_step_press_bg=2131099782;
		public static final int createbf_text_color_input=2131099785;
		public static final int createbf_text_color_nomal=2131099784;
		public static final int createbf_up_layout_bg=2131099779;
		public static final int dynamic_content_color=2131099756;
		public static final int dynamic_praise_comment_color=2131099758;
		public static final int dynamic_time_color=2131099757;
		public static final int dynamic_username_color=2131099755;
		public static final int edit_back_color=2131099715;
		public static final int edit_left_color=2131099711;
		public static final int edit_line_color=2131099714;
		public static final int edit_past_color=2131099713;
		public static final int edit_right_color=2131099712;
		public static final int face_bg=2131099741;
		public static final int family_divide_line_color=2131099772;
		public static final int family_divide_line_other_color=2131099773;
		public static final int feed_comment_praise_divider_line_color=2131099770;
		public static final int feed_float_button_pressed=2131099763;
		public static final int feed_float_dialog_divider=2131099762;
		public static final int feed_message_background=2131099753;
		public static final int feed_timeaxis_color=2131099759;
		public static final int feed_timetext_color=2131099761;
		public static final int feed_title_tips_color=2131099810;
		public static final int feed_top_timeaxis_color=2131099760;
		public static final int feedback_wechat=2131099754;
		public static final int ff40ab54=2131099740;
		public static final int fff1f2f3=2131099739;
		public static final int full_transparent=2131099722;
		public static final int get_code_text_color=2131099744;
		public static final int gold=2131099725;
		public static final int gray=2131099724;
		public static final int graybloak=2131099718;
		public static final int grayslate=2131099719;
		public static final int graywhite=2131099717;
		public static final int green=2131099727;
		public static final int guide_sub_color=2131099675;
		public static final int half_transparent=2131099723;
		public static final int head_text=2131099720;
		public static final int header_color_boy=2131099749;
		public static final int header_color_girl=2131099750;
		public static final int header_timeaxis_color_boy=2131099751;
		public static final int header_timeaxis_color_girl=2131099752;
		public static final int invite_bottom_text_color=2131099778;
		public static final int invite_search_background_color=2131099776;
		public static final int invite_weixin_text_color=2131099777;
		public static final int lemonyellow=2131099731;
		public static final int listitem_black=2131099733;
		public static final int listitem_blue=2131099735;
		public static final int listitem_gray=2131099736;
		public static final int listitem_green=2131099737;
		public static final int listitem_greenyellow=2131099738;
		public static final int listitem_transparent=2131099732;
		public static final int listitem_white=2131099734;
		public static final int loading_image_color=2131099659;
		public static final int login_ways_text_color=2131099743;
		public static final int media_bottom_background_end=2131099766;
		public static final int media_bottom_background_start=2131099765;
		public static final int media_top_backgroud_end=2131099768;
		public static final int media_top_backgroud_start=2131099767;
		public static final int mine_family_jifen_color=2131099769;
		public static final int mine_title_bottom_color=2131099745;
		public static final int my_family_divider_line=2131099813;
		public static final int oneday_feed_title_color=2131099771;
		public static final int pink=2131099730;
		public static final int print_dialog_commit_btn_color=2131099798;
		public static final int print_dialog_commit_btn_disable_color=2131099799;
		public static final int print_dialog_text_color=2131099797;
		public static final int purple=2131099729;
		public static final int red=2131099652;
		public static final int score_text_color=2131099816;
		public static final int setting_item_content=2131099695;
		public static final int setting_item_devide=2131099696;
		public static final int sub_txt_color=2131099687;
		public static final int sub_txt_color_yellow=2131099686;
		public static final int transparent_upload_dialog=2131099789;
		public static final int unselected_point_color=2131099792;
		public static final int upload_choose_text_color=2131099790;
		public static final int upload_cover=2131099685;
		public static final int useralbum_detail_bottom_bar_bg=2131099809;
		public static final int useralbum_detail_more_color=2131099808;
		public static final int useralbum_main_bg=2131099802;
		public static final int useralbum_menber_bg=2131099807;
		public static final int useralbum_seperator_line=2131099806;
		public static final int useralbum_text_color_hard=2131099805;
		public static final int useralbum_text_color_light=2131099803;
		public static final int useralbum_text_color_lighter=2131099804;
		public static final int welcom_bg=2131099699;
		public static final int wh_edit_divider_line_color=2131099774;
		public static final int white_transparent=2131099651;
		public static final int yellow=2131099726;
	}
	
    /**
     * <li>ClassName: R.dimen</li >
     */ 
	public static final class dimen {
		public static final int weichat_invite_icon_size=2131165674;
		
		public static final int no_friend_icon_width=2131165526;
		public static final int no_friend_icon_height=2131165527;
		public static final int no_friend_icon_margin_top=2131165528;
		public static final int no_friend_first_text_margin_top=2131165529;
		public static final int no_friend_second_text_margin_top=2131165530;
		public static final int setting_item_text_margin_left=2131165590;

		public static final int wh_edit_text_height=2131165636;
		public static final int wh_edit_text_common_margin=2131165637;
		public static final int wh_edit_text_margin_top=2131165638;
		public static final int wh_text_tag_margin_right=2131165639;
		public static final int mine_user_portrait_width=2131165465;
		public static final int settings_activity_text_size=2131165275;
		public static final int praise_layout_padding_y=2131165444;
		public static final int wh_detail_info_margin_top=2131165518;
		public static final int wh_detail_dynamic_comment_padding_left=2131165519;
		public static final int qrcode_dialog_width=2131165735;
		public static final int qrcode_invite_my_margin_bottom=2131165748;
		public static final int mine_viewpager_height=2131165484;
		public static final int qrcode_margin_left=2131165743;
		public static final int qrcode_width=2131165742;
		public static final int qrcode_dialog_height=2131165736;
		public static final int qrcode_dialog_head_width=2131165738;
		public static final int qrcode_name_textsize=2131165747;
		
		//用户登陆
		public static final int mobile_login_margin=2131165452;
		public static final int mobile_login_padding=2131165453;
		
		public static final int qrcode_dialog_head_margin_top=2131165737;
		public static final int qrcode_notice_margin_top=2131165744;
		public static final int qrcode_notice_margin_bottom=2131165745;
		public static final int qrcode_mine_margin_right=2131165750;
		public static final int qrcode_mine_qrcode_width=2131165751;
		public static final int qrcode_mine_qrcode_padding=2131165752;
		public static final int qrcode_invite_mine_margin_top=2131165749;
		
		public static final int qrcode_dialog_name_margin_top=2131165739;
		public static final int mine_view_cell_height=2131165764;
		public static final int mine_view_cell_icon_size=2131165767;
		public static final int mine_view_cell_text_size=2131165768;
		public static final int mine_view_cell_icon_margin_left=2131165765;
		public static final int mine_view_cell_icon_margin_right=2131165766;
		public static final int mine_view_user_margin_bottom=2131165769;

		// Logo
		public static final int welcom_image_margin = 2131165221;
		public static final int text_size_home_updateinfo = 2131165201;
		public static final int text_size_large = 2131165195;
		public static final int text_size_medium = 2131165196;
		public static final int server_setting_item_height = 2131165428;
		// 服务器设置
		public static final int server_setting_padding = 2131165426;
		// 服务器设置文字大小
		public static final int server_setting_text_size = 2131165427;
		
		public static final int text_size_big = 2131165199;
		//PrintDialog
		public static final int print_dialog_item_padding_bottom = 2131165262;
		public static final int print_dialog_item_name_margin_right = 2131165263;
		public static final int print_dialog_item_icon_width = 2131165264;
		public static final int print_dialog_item_icon_margin_right = 2131165265;
		public static final int print_dialog_item_num_height = 2131165266;
		public static final int print_dialog_title_close_btn_margin_right = 2131165267;
		public static final int print_dialog_content_view_padding = 2131165268;
		//文本大小(微小)
		public static final int text_size_micro = 2131165198;
		// 文本大小(小)
		public static final int text_size_small = 2131165197;
		public static final int text_size_14sp = 2131165203;
		public static final int text_size_30 = 2131165204;
		public static final int text_size_36 = 2131165205;
		public static final int text_size_20 = 2131165206;
		public static final int text_size_14 = 2131165207;
		public static final int text_size_adjust = 2131165200;
		public static final int praise_text_left_margin = 2131165446;

		public static final int upload_text_margin_left = 2131165321;
		public static final int upload_text_margin_top = 2131165322;
		public static final int upload_text_size = 2131165323;
		public static final int upload_view_margin = 2131165324;
		public static final int upload_controll_height = 2131165290;

		public static final int print_dialog_item_name_width = 2131165269;
		public static final int qrcode_dialog_id_margin_bottom = 2131165741;
		public static final int qrcode_dialog_name_margin_bottom = 2131165740;
		public static final int qrcode_invite_mine_margin_bottom = 2131165839;
		public static final int qrcode_notice_margin_left = 2131165746;
		public static final int share_btn_height = 2131165837;
		public static final int share_btn_margin_top = 2131165836;
		public static final int share_grid_padding_left = 2131165834;
		public static final int share_grid_padding_right = 2131165835;
		public static final int share_item_img_height = 2131165828;
		public static final int share_item_img_margin_bottom = 2131165832;
		public static final int share_item_img_margin_left = 2131165830;
		public static final int share_item_img_margin_right = 2131165831;
		public static final int share_item_img_width = 2131165827;
		public static final int share_item_text_margin_bottom = 2131165829;
		public static final int share_item_text_text_size = 2131165833;
		public static final int unread_message_item_column_width = 2131165434;
		public static final int unread_message_item_content_width = 2131165436;
		public static final int unread_message_item_grid_horizontal_spacing = 2131165431;
		public static final int unread_message_item_grid_item_height = 2131165433;
		public static final int unread_message_item_grid_item_width = 2131165432;
		public static final int unread_message_item_grid_vertical_spacing = 2131165430;
		public static final int unread_message_item_height = 2131165435;
		public static final int unread_message_item_margin_right = 2131165440;
		public static final int unread_message_item_portrait_margin_x = 2131165438;
		public static final int unread_message_item_portrait_margin_y = 2131165439;
		public static final int unread_message_item_portrait_width = 2131165437;
		public static final int unread_message_item_textview_margin_y = 2131165441;
		public static final int unread_message_list_divider_height = 2131165429;
		public static final int upload_choose_button_margin_bottom = 2131165729;
		public static final int upload_choose_button_margin_x = 2131165730;
		public static final int upload_choose_button_size = 2131165728;
		public static final int upload_choose_button_text_size = 2131165731;
		public static final int upload_choose_close_margin_bottom = 2131165723;
		public static final int upload_choose_close_margin_right = 2131165724;
		public static final int upload_choose_close_margin_top = 2131165722;
		public static final int upload_choose_close_size = 2131165721;
		public static final int upload_choose_text_height = 2131165726;
		public static final int upload_choose_text_margin_bottom = 2131165727;
		public static final int upload_choose_text_width = 2131165725;
		public static final int useralbum_add_item_text_margin_bottom = 2131165778;
		public static final int useralbum_detail_bottom_bar_height = 2131165807;
		public static final int useralbum_detail_checked_icon_margin = 2131165810;
		public static final int useralbum_detail_head_bar_margin_right_1 = 2131165808;
		public static final int useralbum_detail_head_bar_margin_right_2 = 2131165809;
		public static final int useralbum_detail_head_item_height = 2131165805;
		public static final int useralbum_detail_head_item_text_margin = 2131165806;
		public static final int useralbum_detail_item_margin = 2131165804;
		public static final int useralbum_friend_cover_frame_margin = 2131165800;
		public static final int useralbum_friend_cover_frame_margin_left = 2131165801;
		public static final int useralbum_friend_cover_height = 2131165802;
		public static final int useralbum_friend_cover_margin = 2131165803;
		public static final int useralbum_friend_item_height = 2131165799;
		public static final int useralbum_item_bg_padding = 2131165773;
		public static final int useralbum_item_bg_padding_bottom = 2131165774;
		public static final int useralbum_item_bg_width = 2131165772;
		public static final int useralbum_item_desc_margin_bottom = 2131165776;
		public static final int useralbum_item_desc_margin_top = 2131165775;
		public static final int useralbum_item_desc_text_size = 2131165777;
		public static final int useralbum_item_margin_left = 2131165771;
		public static final int useralbum_item_margin_top = 2131165770;
		public static final int useralbum_permission_child_drawee_height = 2131165786;
		public static final int useralbum_permission_child_drawee_margin_left = 2131165787;
		public static final int useralbum_permission_child_height = 2131165785;
		public static final int useralbum_permission_chile_line_height = 2131165788;
		public static final int useralbum_permission_group_arrow_height = 2131165781;
		public static final int useralbum_permission_group_arrow_margin_left = 2131165782;
		public static final int useralbum_permission_group_arrow_margin_right = 2131165783;
		public static final int useralbum_permission_group_arrow_width = 2131165780;
		public static final int useralbum_permission_group_checkbox_margin_right = 2131165784;
		public static final int useralbum_permission_group_height = 2131165779;
		public static final int useralbum_permission_name_height = 2131165789;
		public static final int useralbum_permission_name_margin_left = 2131165791;
		public static final int useralbum_permission_name_margin_right = 2131165792;
		public static final int useralbum_permission_name_margin_top = 2131165790;
		public static final int useralbum_permission_part_margin_height = 2131165793;
		public static final int useralbum_permission_part_padding_left = 2131165794;
		public static final int useralbum_permission_radio_height = 2131165795;
		public static final int useralbum_permission_radio_margin_right = 2131165796;
		public static final int useralbum_permission_title_padding_bottom = 2131165798;
		public static final int useralbum_permission_title_padding_top = 2131165797;
		public static final int useralum_detail_upload_guide_button_height = 2131165814;
		public static final int useralum_detail_upload_guide_button_margin_top = 2131165815;
		public static final int useralum_detail_upload_guide_button_width = 2131165813;
		public static final int useralum_detail_upload_guide_logo_margin_top = 2131165811;
		public static final int useralum_detail_upload_guide_logo_width = 2131165812;
	}
}
