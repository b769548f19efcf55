/*
 * Loads Renren app credentials from manifest meta-data into static fields and opens the Renren
 * feed widget dialog with them. setConfig has to run before either dialog helper for API_ID to
 * hold the configured value rather than the empty default. getUserInfo and publishFeed build the
 * same parameter bundle, and both open the "feed" widget with the caller's dialog id. Any
 * exception in them is printed and dropped.
 */
package com.cyveren.helper.social;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyveren.lib.util.Logger;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.view.RenrenWidgetListener;

public class RenrenHelper {

	public static String API_KEY = "";
	public static String API_ID = "";
	public static String API_SECRET = "";

	public static void setConfig(Context context){
		//读取配置文件appid+appkey+appsecret
		try {
			Logger.e("context : "+context.getPackageName());
			// GET_META_DATA is needed for metaData to be filled. With no meta-data, metaData is
			// null, the NullPointerException is caught, and all three fields keep their earlier
			// values.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			API_KEY = bundle.getString("renren_key");
			// The id is read as an int and turned into text, so a missing key gives "0". A missing
			// string key gives null.
			API_ID = bundle.getInt("renren_id")+"";
			API_SECRET = bundle.getString("renren_secret");
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e){
		}
	}
	
	
	
	/**
	 * 打开与publishFeed相同的新鲜事发布对话框
	 */
	// wrapper
	public static void  getUserInfo (Activity context, 
            Renren renren, 
            String url,
			String actionName,
			String name,
			String actionLink,
			String description,
			String imageUrl,
			int dialogId,
			RenrenWidgetListener listener) {


		// build an bundle object
		try {
			Bundle params = new Bundle();
			params.putString("app_id", API_ID);
			params.putString("url", url);
			params.putString("action_name", actionName);
			params.putString("name", name);
			params.putString("action_link", actionLink);
			params.putString("description", description);
			params.putString("image", imageUrl); 

			renren.widgetDialog(context, params, listener,
					"feed",//WIDGET_FEED_ID
					dialogId); //WIDGET_FEED_DIALOG_ID
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the same arguments and sends the same bundle as getUserInfo.
	 */
	public static void publishFeed(Activity context, 
			Renren renren, 
			String url,
			String actionName,
			String name,
			String actionLink,
			String description,
			String imageUrl,
			int dialogId,
			RenrenWidgetListener listener) {


		// build an bundle object
		try {
			Bundle params = new Bundle();
			params.putString("app_id", API_ID);
			params.putString("url", url);
			params.putString("action_name", actionName);
			params.putString("name", name);
			params.putString("action_link", actionLink);
			params.putString("description", description);
			params.putString("image", imageUrl); 

			renren.widgetDialog(context, params, listener,
					"feed",//WIDGET_FEED_ID
					dialogId); //WIDGET_FEED_DIALOG_ID
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
