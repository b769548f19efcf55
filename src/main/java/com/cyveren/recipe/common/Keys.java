/*
 * String constants used as keys shared across the app, so every reader and writer of a value
 * agrees on its name. SystemSetting stores DOWNLOAD_PICTURE, TEXT_SIZE and IS_FIRST as preference
 * names; IS_FIRST is set to "1" the first time isFirst runs, and DOWNLOAD_PICTURE holds "1" or
 * "0". Changing a value used for stored preferences leaves data already saved under the old name
 * unread.
 */
package com.cyveren.recipe.common;

/**关键字,在应用程序里面统一控制所以关键字
 * 
 *
 */
public class Keys {

	public static final String RECIPE="recipe";
	public static final String USER_ID="user_id";
	public static final String USER_NICK="user_nick";
	public static final String USER_PHOTO="user_photo";
	/**
	 * The stored key is "gender", without the user_ prefix the other user keys carry.
	 */
	public static final String USER_GENDER="gender";
	public static final String USER_PASSWORD="user_password";
	public static final String USER_EMAIL="user_email";
	public static final String USER_FEATURES="user_features";
	public static final String USER_FLAVORS="user_flavors";
	public static final String RECIPE_LIST_ACTIVITY_TITLE="recipe_list_title";
	public static final String RECIPE_LIST_BY_CATALOG="recipe_list_by_catalog";
	public static final String FAVORIYE_BUTTON="favorite_button";
	
	public static final String RECIPE_ID="recipe_id";
	
	public static final String RECIPE_LIST_SEARCH_KEY="recipe_list_search_key";
	
	public static final String WEIBO_IMAGE="weibo_image";
	public static final String WEIBO_MESSAGE="weibo_message";
	public static final String RECIPE_LIST="recipe_list";
	public static final String MESSAGE_BEANS="message_beans";
	
	public static final String SINA_WEIBO_USERNAME="sina_weibo_user_name";
	public static final String SINA_WEIBO_PASSWORD="sina_weibo_password";
	public static final String RECILE_LIST_TYPE="recipe_list_type";
	//后台图片下载设置
	public static final String DOWNLOAD_PICTURE="download_picture";
	
	/**
	 * Saved as the decimal text of an int; SystemSetting.getTextSize returns -1 when absent.
	 */
	public static final String TEXT_SIZE="text_size";
	public static final String ACTIVE_SN="active_sn";
	//是否是首次启动
	public static final String IS_FIRST="is_first";
	public static final String RECIPE_DETAIL_INDEX="recipe_detail_index";	
	
	public static final String REGIST_BY_SINA="regist_by_sina";
	
	public static final String MAIN_INDEX_KEY="main_index_key";
	
	public static final String MAGAZINE_URL="magazine_url";
	
	public static final String POSITION="position";
	
}
