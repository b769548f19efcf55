package com.cyveren.recipe.lib;

/** 自动生成的类，应用程序中引用的全部资源，请勿更改 */
public final class R {
	/** 颜色，与资源文件中“color”类型id对应 */
	public static final class color {
		public static final int background = 0x7f060015;
		public static final int black = 0x7f06000e;
		public static final int button_text_color = 0x7f060016;
		public static final int date_color = 0x7f060014;
		public static final int deep_gray = 0x7f060010;
		public static final int dialog_title_blue = 0x7f060002;
		public static final int text_color = 0x7f06001f;
		public static final int text_gray = 0x7f06000f;
		public static final int text_num_gray = 0x7f060001;
		public static final int transparent = 0x7f060000;
		public static final int white = 0x7f06000d;
		public static final int bg_gray = 0x7f060011;
		public static final int selected_back_color = 0x7f06001c;
		public static final int bg_app = 0x7f060012;
		public static final int name_text_color = 0x7f060018;
		public static final int article_text_color = 0x7f060017;
		public static final int normal_back_color = 0x7f06001d;
		public static final int bottom_item_normal_text_color = 0x7f06001a;
		public static final int label_text_color = 0x7f060019;
		public static final int ingredient_item_normal_text_color = 0x7f060013;
		public static final int recommend_ingredient_text_color = 0x7f06001e;
		public static final int bottom_item_selected_text_color = 0x7f06001b;
		public static final int renren_sdk_edittext_bg = 0x7f060004;
		public static final int renren_sdk_edittext_border = 0x7f060003;
		public static final int renren_sdk_pay_repair_bg = 0x7f06000a;
		public static final int renren_sdk_pay_repair_btn_text = 0x7f060009;
		public static final int renren_sdk_pay_repair_item_bg = 0x7f06000c;
		public static final int renren_sdk_pay_repair_list_bg = 0x7f06000b;
		public static final int renren_sdk_status_username_text = 0x7f060006;
		public static final int renren_sdk_title_bg = 0x7f060008;
		public static final int renren_sdk_title_border = 0x7f060007;
		public static final int renren_sdk_title_text = 0x7f060005;
	}

	/** 维度，与资源文件中“dimen”类型id对应 */
	public static final class dimen {
		public static final int name_text_size = 0x7f070008;
		public static final int label_text_size = 0x7f07000b;
		public static final int button_text_size = 0x7f070009;
		public static final int dialog_btn_close_top_margin = 0x7f070005;
		public static final int dialog_title_logo_left_margin = 0x7f070006;
		public static final int dialog_bottom_margin = 0x7f070003;
		public static final int dialog_left_margin = 0x7f070000;
		public static final int dialog_btn_close_right_margin = 0x7f070004;
		public static final int article_text_size = 0x7f07000a;
		public static final int dialog_right_margin = 0x7f070002;
		public static final int dialog_title_height = 0x7f070007;
		public static final int dialog_top_margin = 0x7f070001;
	}

	/** 属性，与资源文件中“attr”类型id对应 */
	public static final class attr {

	}

	/** 图片，与资源文件中“drawable”类型id对应 */
	public static final class drawable {
		public static final int transparent_bg = 0x7f020078;
		public static final int close_normal = 0x7f02001a;
		public static final int ingredient_item_bg = 0x7f020029;
		public static final int bottom_item_normal_bg = 0x7f020077;
		public static final int step_back_select_color = 0x7f02007a;
		public static final int recipe_page_split_line = 0x7f020033;
		public static final int renren_logout_button_up = 0x7f020041;
		public static final int subtitle_line = 0x7f020062;
		public static final int widget_recipe_default_image = 0x7f020073;
		public static final int widget_text_bg = 0x7f020075;
		public static final int renren_sdk_pay_repair_logo = 0x7f020053;
		public static final int pull_list_view_arrow = 0x7f020030;
		public static final int search_button_bg = 0x7f02005e;
		public static final int renren_sdk_edittext_bg = 0x7f020048;
		public static final int btn_small_normal = 0x7f020018;
		public static final int bg_delwords_nor = 0x7f020006;
		public static final int bg_delwords_sel = 0x7f020007;
		public static final int renren_sdk_select_emotion_button_bg = 0x7f020055;
		public static final int dota = 0x7f02001f;
		public static final int renren_sdk_vertical_line = 0x7f020058;
		public static final int renren_sdk_title = 0x7f020057;
		public static final int renren_sdk_status_add_postion_bg = 0x7f020056;
		public static final int renren_sdk_activity_title_bg = 0x7f020042;
		public static final int right_arrow_disable = 0x7f02005a;
		public static final int bg_content = 0x7f020004;
		public static final int widget_focus = 0x7f02006f;
		public static final int image_default_color = 0x7f020076;
		public static final int widget_ingredient_focus_bg = 0x7f020071;
		public static final int recipe_item_bg = 0x7f020031;
		public static final int renren_android_title_bg = 0x7f020038;
		public static final int logo = 0x7f02002e;
		public static final int bg_search = 0x7f020009;
		public static final int widget_bottom_bar_icon_recommend_normal = 0x7f02006c;
		public static final int ic_launcher = 0x7f020020;
		public static final int bottom_item_selected_bg = 0x7f020013;
		public static final int renren_logout_button_down = 0x7f020040;
		public static final int del_pic = 0x7f02001d;
		public static final int renren_login_button_up = 0x7f02003e;
		public static final int renren_sdk_connect_icon = 0x7f020046;
		public static final int half_translucent_bg = 0x7f020079;
		public static final int recommend_ingredeint_bg = 0x7f020034;
		public static final int recipe_item_normal = 0x7f020032;
		public static final int search_button_normal = 0x7f02005f;
		public static final int btn_small = 0x7f020017;
		public static final int bottom_bar_icon_recommend_selected = 0x7f020010;
		public static final int top_bar_bg = 0x7f020068;
		public static final int image_background = 0x7f020028;
		public static final int back_button_normal = 0x7f020001;
		public static final int right_arrow_selected = 0x7f02005c;
		public static final int bottom_bar_icon_catelog_normal = 0x7f02000b;
		public static final int widget_bottom_item_bg = 0x7f02006d;
		public static final int bottom_item_bg = 0x7f020012;
		public static final int search2_button_bg = 0x7f02005d;
		public static final int renren_sdk_login_button_up = 0x7f02004c;
		public static final int bg_icon = 0x7f020008;
		public static final int bottom_bar_icon_ingredient_normal = 0x7f02000d;
		public static final int close_press = 0x7f02001b;
		public static final int renren_sdk_connect = 0x7f020045;
		public static final int renren_login_button = 0x7f02003c;
		public static final int title_logo = 0x7f020067;
		public static final int widget_bottom_bar_icon_catelog_normal = 0x7f02006a;
		public static final int back_button_selected = 0x7f020002;
		public static final int widget_ingredient_normal_bg = 0x7f020072;
		public static final int renren_sdk_logout_button_down = 0x7f02004f;
		public static final int widget_bottom_item_shaddow = 0x7f02006e;
		public static final int bottom_split_line = 0x7f020014;
		public static final int renren_login_button_down = 0x7f02003d;
		public static final int recommend_recipe_image_bg = 0x7f020037;
		public static final int icon72 = 0x7f020025;
		public static final int renren_connect_icon = 0x7f02003b;
		public static final int recommend_ingredient_normal_bg = 0x7f020035;
		public static final int icon114 = 0x7f020023;
		public static final int bg_delwords = 0x7f020005;
		public static final int bg_btn = 0x7f020003;
		public static final int ic_pulltorefresh_arrow = 0x7f020021;
		public static final int close_selector = 0x7f02001c;
		public static final int icon512 = 0x7f020024;
		public static final int bg_title = 0x7f02000a;
		public static final int renren_sdk_logout_button = 0x7f02004e;
		public static final int bottom_bar_icon_ingredient_selected = 0x7f02000e;
		public static final int renren_sdk_android_title_logo = 0x7f020044;
		public static final int renren_sdk_line = 0x7f020049;
		public static final int renren_sdk_android_title_bg = 0x7f020043;
		public static final int left_arrow_disable = 0x7f02002b;
		public static final int progress_ring = 0x7f02002f;
		public static final int renren_sdk_logo = 0x7f02004d;
		public static final int tag_item_normal = 0x7f020064;
		public static final int left_arrow_selected = 0x7f02002d;
		public static final int renren_logout_button = 0x7f02003f;
		public static final int renren_sdk_pay_repair_btn_down = 0x7f020052;
		public static final int search_button_selected = 0x7f020060;
		public static final int renren_sdk_login_button_down = 0x7f02004b;
		public static final int renren_sdk_logout_button_up = 0x7f020050;
		public static final int dialog_bg = 0x7f02001e;
		public static final int right_arrow_bg = 0x7f020059;
		public static final int step_item_bg = 0x7f020061;
		public static final int tag_item_normal2 = 0x7f020065;
		public static final int widget_ingredeint_bg = 0x7f020070;
		public static final int btn_small_press = 0x7f020019;
		public static final int recommend_ingredient_selected_bg = 0x7f020036;
		public static final int tag_item_selected = 0x7f020066;
		public static final int renren_sdk_login_button = 0x7f02004a;
		public static final int widget_recommend_recipe_image_bg = 0x7f020074;
		public static final int icon_delwords = 0x7f020027;
		public static final int widget_bg = 0x7f020069;
		public static final int left_arrow_normal = 0x7f02002c;
		public static final int icon = 0x7f020022;
		public static final int renren_sdk_default_button_unselected = 0x7f020047;
		public static final int bottom_bg = 0x7f020011;
		public static final int btn_search_normal = 0x7f020016;
		public static final int btn_search_focus = 0x7f020015;
		public static final int widget_bottom_bar_icon_ingredient_normal = 0x7f02006b;
		public static final int back_button_bg = 0x7f020000;
		public static final int bottom_bar_icon_catelog_selected = 0x7f02000c;
		public static final int bottom_bar_icon_recommend_normal = 0x7f02000f;
		public static final int icon_bg = 0x7f020026;
		public static final int left_arrow_bg = 0x7f02002a;
		public static final int renren_android_title_logo = 0x7f020039;
		public static final int renren_connect = 0x7f02003a;
		public static final int renren_sdk_pay_repair_btn = 0x7f020051;
		public static final int renren_sdk_repair_btn_style = 0x7f020054;
		public static final int right_arrow_normal = 0x7f02005b;
		public static final int tag_item_bg = 0x7f020063;
	}

	/** Layout组件，与资源文件中“id”类型id对应 */
	public static final class id {
		public static final int tv_text_limit = 0x7f0a004c;
		public static final int recipe_detail_list = 0x7f0a0006;
		public static final int lunar_date = 0x7f0a000e;
		public static final int left_arrow = 0x7f0a0007;
		public static final int exchange_description = 0x7f0a0016;
		public static final int exchange_progress_bar = 0x7f0a0017;
		public static final int flPic = 0x7f0a004d;
		public static final int rlTotal = 0x7f0a004a;
		public static final int renren_sdk_status_user_info = 0x7f0a003d;
		public static final int recommend_ingredients = 0x7f0a000c;
		public static final int recipe_image = 0x7f0a0005;
		public static final int btnSend = 0x7f0a0048;
		public static final int renren_sdk_login_confirm_button = 0x7f0a002c;
		public static final int ll_text_limit_unit = 0x7f0a004b;
		public static final int renren_sdk_status_publish = 0x7f0a003b;
		public static final int apps_gridview = 0x7f0a0003;
		public static final int widget_recipe_image = 0x7f0a0073;
		public static final int widget_bottom_ingredient = 0x7f0a007e;
		public static final int head_lastUpdatedTextView = 0x7f0a001c;
		public static final int ivImage = 0x7f0a004e;
		public static final int renren_sdk_status_edit_text = 0x7f0a003a;
		public static final int renren_sdk_pay_repair_item_time = 0x7f0a0034;
		public static final int exchange_progress_text = 0x7f0a0013;
		public static final int widget_bottom_recommend = 0x7f0a007c;
		public static final int title_btn_back = 0x7f0a006c;
		public static final int renren_sdk_status_cancel = 0x7f0a003c;
		public static final int recipe_introduction = 0x7f0a000b;
		public static final int renren_sdk_profile_photo = 0x7f0a001d;
		public static final int etEdit = 0x7f0a0050;
		public static final int item_text = 0x7f0a0065;
		public static final int grid_container = 0x7f0a0008;
		public static final int bottom_bar = 0x7f0a0001;
		public static final int bottom_item_icon = 0x7f0a0054;
		public static final int renren_sdk_photo_view_image = 0x7f0a0043;
		public static final int main_item_container = 0x7f0a0000;
		public static final int step_item_split = 0x7f0a006a;
		public static final int date = 0x7f0a000d;
		public static final int renren_sdk_profile_name = 0x7f0a001e;
		public static final int exchange_app = 0x7f0a0011;
		public static final int head_contentLayout = 0x7f0a0018;
		public static final int renren_sdk_photo_caption_value = 0x7f0a0042;
		public static final int renren_sdk_upload_photo_submit = 0x7f0a0044;
		public static final int widget_layout = 0x7f0a0071;
		public static final int rlTitle = 0x7f0a0046;
		public static final int search_button = 0x7f0a0010;
		public static final int renren_sdk_title_logo = 0x7f0a003e;
		public static final int exchange_notification = 0x7f0a0014;
		public static final int ivDelPic = 0x7f0a004f;
		public static final int widget_table4 = 0x7f0a0079;
		public static final int widget_table6 = 0x7f0a007b;
		public static final int llImage = 0x7f0a0049;
		public static final int apps_textview = 0x7f0a0002;
		public static final int item_label_container = 0x7f0a0067;
		public static final int recipe_name = 0x7f0a0004;
		public static final int recipe_step_content = 0x7f0a0069;
		public static final int renren_sdk_pay_repair_item_bid = 0x7f0a0035;
		public static final int widget_table1 = 0x7f0a0076;
		public static final int exchange_cancel = 0x7f0a0064;
		public static final int head_tipsTextView = 0x7f0a001b;
		public static final int btnClose = 0x7f0a0047;
		public static final int head_arrowImageView = 0x7f0a0019;
		public static final int widget_table5 = 0x7f0a007a;
		public static final int title_bar_center_container = 0x7f0a006f;
		public static final int renren_sdk_create_album_cancel = 0x7f0a0028;
		public static final int home_recommend_txt = 0x7f0a006b;
		public static final int exchange_photo = 0x7f0a005d;
		public static final int renren_sdk_album_location_label = 0x7f0a0023;
		public static final int widget_table3 = 0x7f0a0078;
		public static final int widget_bottom_catelog = 0x7f0a007d;
		public static final int head_progressBar = 0x7f0a001a;
		public static final int item_label = 0x7f0a0066;
		public static final int right_arrow = 0x7f0a0009;
		public static final int renren_sdk_pay_repair_item_repair_button = 0x7f0a0038;
		public static final int renren_sdk_pay_repair_item_des = 0x7f0a0036;
		public static final int search_text = 0x7f0a000f;
		public static final int title_bar_left_container = 0x7f0a006e;
		public static final int widget_recipe_name = 0x7f0a0074;
		public static final int renren_sdk_album_description_label = 0x7f0a0025;
		public static final int exchange_ScrollView = 0x7f0a0061;
		public static final int title_bar_right_container = 0x7f0a0070;
		public static final int recipe_image_container = 0x7f0a000a;
		public static final int renren_sdk_pay_repair_remove_all_button = 0x7f0a0030;
		public static final int renren_sdk_pay_repair_order_list = 0x7f0a002f;
		public static final int bottom_split_line = 0x7f0a0056;
		public static final int renren_sdk_album_name_label = 0x7f0a001f;
		public static final int recipe_step_image = 0x7f0a0068;
		public static final int renren_sdk_album_visible_value = 0x7f0a0022;
		public static final int bottom_button = 0x7f0a0053;
		public static final int widget_recipe_image_container = 0x7f0a0075;
		public static final int renren_sdk_album_description_value = 0x7f0a0026;
		public static final int widget_table2 = 0x7f0a0077;
		public static final int exchange_appIcon = 0x7f0a0012;
		public static final int renren_sdk_pay_repair_item = 0x7f0a0031;
		public static final int exchange_dev = 0x7f0a005f;
		public static final int exchange_dlCon = 0x7f0a005c;
		public static final int exchange_size = 0x7f0a0060;
		public static final int exchange_detail0 = 0x7f0a005b;
		public static final int exchange_notice_img = 0x7f0a0059;
		public static final int exchange_panelHeight = 0x7f0a0057;
		public static final int renren_sdk_pay_repair_item_order_num = 0x7f0a0032;
		public static final int renren_sdk_create_album_submit = 0x7f0a0027;
		public static final int title_bar = 0x7f0a006d;
		public static final int exchange_des0 = 0x7f0a0062;
		public static final int renren_sdk_status_pub_buttons = 0x7f0a0040;
		public static final int exchange_notice_txt = 0x7f0a005a;
		public static final int renren_sdk_album_name_value = 0x7f0a0020;
		public static final int exchange_appname = 0x7f0a005e;
		public static final int bottom_item_text = 0x7f0a0055;
		public static final int exchange_ok = 0x7f0a0063;
		public static final int exchange_message = 0x7f0a0058;
		public static final int app_image = 0x7f0a0051;
		public static final int renren_sdk_pay_repair_item_amount = 0x7f0a0033;
		public static final int renren_sdk_title_text = 0x7f0a003f;
		public static final int app_name = 0x7f0a0052;
		public static final int exchange_title = 0x7f0a0015;
		public static final int renren_album_name_value = 0x7f0a0029;
		public static final int renren_sdk_album_location_value = 0x7f0a0024;
		public static final int renren_sdk_album_visible_label = 0x7f0a0021;
		public static final int renren_sdk_login_entry_password = 0x7f0a002b;
		public static final int renren_sdk_login_entry_username = 0x7f0a002a;
		public static final int renren_sdk_pay_repair_item_status = 0x7f0a0037;
		public static final int renren_sdk_pay_repair_logo_image_view = 0x7f0a002d;
		public static final int renren_sdk_pay_repair_overview_text_view = 0x7f0a002e;
		public static final int renren_sdk_photo_caption_counter = 0x7f0a0041;
		public static final int renren_sdk_status_ch_counter = 0x7f0a0039;
		public static final int renren_sdk_upload_photo_cancel = 0x7f0a0045;
		public static final int widget_logo = 0x7f0a0072;
	}

	/** 布局，与资源文件中“layout”类型id对应 */
	public static final class layout {
		public static final int v_ingredient_item = 0x7f030016;
		public static final int exchange_download_notification = 0x7f030008;
		public static final int a_more_apps = 0x7f030001;
		public static final int pull_refresh_list_view_head = 0x7f03000a;
		public static final int share_mblog_view = 0x7f030011;
		public static final int v_app_table_item = 0x7f030012;
		public static final int renren_sdk_login_entry = 0x7f03000c;
		public static final int a_tags = 0x7f030007;
		public static final int v_tags_item = 0x7f03001c;
		public static final int a_recipe_list = 0x7f030003;
		public static final int renren_sdk_pay_repair_item = 0x7f03000e;
		public static final int v_recipe_item = 0x7f030018;
		public static final int v_bottom_item = 0x7f030014;
		public static final int v_title_bar = 0x7f03001e;
		public static final int a_search = 0x7f030006;
		public static final int v_title_back = 0x7f03001d;
		public static final int a_recipe_detail = 0x7f030002;
		public static final int w_widget = 0x7f030020;
		public static final int a_main = 0x7f030000;
		public static final int renren_sdk_pay_repair = 0x7f03000d;
		public static final int a_recommend = 0x7f030004;
		public static final int v_recipe_detail_text_item = 0x7f030017;
		public static final int a_recommend_apps = 0x7f030005;
		public static final int v_bottom_bar = 0x7f030013;
		public static final int renren_sdk_upload_photo = 0x7f030010;
		public static final int renren_sdk_create_album = 0x7f03000b;
		public static final int v_exchange_download_dialog = 0x7f030015;
		public static final int v_search = 0x7f03001b;
		public static final int v_recipe_step_item = 0x7f030019;
		public static final int renren_sdk_status_pub = 0x7f03000f;
		public static final int v_title_text = 0x7f03001f;
		public static final int v_recommend_ingredient_item = 0x7f03001a;
		public static final int main = 0x7f030009;
	}

	/** 常量/字符串，与资源文件中“string”类型id对应 */
	public static final class string {
		public static final int ok = 0x7f080002;
		public static final int favor_title = 0x7f080035;
		public static final int ingredient_title = 0x7f080038;
		public static final int downloadPicturePoint = 0x7f08003f;
		public static final int del_pic = 0x7f08000c;
		public static final int app_name = 0x7f080005;
		public static final int hello = 0x7f080004;
		public static final int cancel = 0x7f080003;
		public static final int close = 0x7f080007;
		public static final int attention = 0x7f080000;
		public static final int message_title = 0x7f080031;
		public static final int remindPoint = 0x7f08003e;
		public static final int feedback_hint = 0x7f08003b;
		public static final int aboutText = 0x7f080042;
		public static final int login_other = 0x7f080039;
		public static final int updatePoint = 0x7f08003a;
		public static final int feedback_hint_email = 0x7f08003c;
		public static final int delete_all = 0x7f080001;
		public static final int comment_title = 0x7f080036;
		public static final int setting_title = 0x7f080032;
		public static final int comment_hint = 0x7f08003d;
		public static final int IOExceptionPoint = 0x7f080040;
		public static final int feedback_title = 0x7f080034;
		public static final int share_dialog_title = 0x7f080008;
		public static final int suggestInput = 0x7f080046;
		public static final int please_login = 0x7f080009;
		public static final int WeiboExceptionPoint = 0x7f080041;
		public static final int search_hint = 0x7f080044;
		public static final int renren_sdk_status_publish = 0x7f08001e;
		public static final int about_title = 0x7f080033;
		public static final int send_failed = 0x7f08000b;
		public static final int renren_sdk_long_status = 0x7f080020;
		public static final int send_sucess = 0x7f08000a;
		public static final int renren_sdk_status_hint = 0x7f08001b;
		public static final int search_label = 0x7f080043;
		public static final int renren_sdk_status_cancel = 0x7f08001f;
		public static final int send = 0x7f080006;
		public static final int renren_sdk_submit = 0x7f080013;
		public static final int renren_sdk_status_publish_success = 0x7f08001c;
		public static final int remind_title = 0x7f080037;
		public static final int renren_sdk_album_description_hint = 0x7f080018;
		public static final int renren_sdk_album_description_label = 0x7f080012;
		public static final int renren_sdk_album_location_hint = 0x7f080017;
		public static final int renren_sdk_album_location_label = 0x7f080011;
		public static final int renren_sdk_album_name_hint = 0x7f080016;
		public static final int renren_sdk_album_name_label = 0x7f08000f;
		public static final int renren_sdk_album_visible_label = 0x7f080010;
		public static final int renren_sdk_cancel = 0x7f080014;
		public static final int renren_sdk_login = 0x7f080026;
		public static final int renren_sdk_mobile_album = 0x7f08001a;
		public static final int renren_sdk_object_init_error = 0x7f080022;
		public static final int renren_sdk_password = 0x7f080025;
		public static final int renren_sdk_pay_repair_btn_text = 0x7f08002a;
		public static final int renren_sdk_pay_repair_order_amount = 0x7f08002c;
		public static final int renren_sdk_pay_repair_order_bid = 0x7f08002e;
		public static final int renren_sdk_pay_repair_order_des = 0x7f08002f;
		public static final int renren_sdk_pay_repair_order_number = 0x7f08002b;
		public static final int renren_sdk_pay_repair_order_status = 0x7f080030;
		public static final int renren_sdk_pay_repair_order_time = 0x7f08002d;
		public static final int renren_sdk_pay_repair_overview = 0x7f080028;
		public static final int renren_sdk_pay_repair_remove_all = 0x7f080029;
		public static final int renren_sdk_photo_caption_hint = 0x7f080019;
		public static final int renren_sdk_publish_null_status_alert = 0x7f080023;
		public static final int renren_sdk_publish_status_hint = 0x7f080021;
		public static final int renren_sdk_status_publish_failed = 0x7f08001d;
		public static final int renren_sdk_title_label = 0x7f08000d;
		public static final int renren_sdk_title_upload_label = 0x7f08000e;
		public static final int renren_sdk_upload = 0x7f080015;
		public static final int renren_sdk_upload_photo_change_user = 0x7f080027;
		public static final int renren_sdk_username = 0x7f080024;
		public static final int search_invoke = 0x7f080045;
	}

	/** 原始文件，与资源文件中“raw”类型id对应 */
	public static final class raw {
		public static final int widget_data = 0x7f050000;
	}

	/** XML文件节点，与xml文件对应 */
	public static final class xml {
		public static final int searchable = 0x7f040001;
		public static final int recipe_widget_provider = 0x7f040000;
	}

	/** 主题风格，与资源文件中“style”类型id对应 */
	public static final class style {
		public static final int Theme_FloatActivity = 0x7f090001;
		public static final int Transparent = 0x7f090002;
		public static final int Theme = 0x7f090003;
		public static final int ContentOverlay = 0x7f090000;

		public static final int Animation = 0x7f090004;
	}
}
