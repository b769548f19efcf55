/*
 * Gives app-wide access to a first-run flag kept in shared preferences; getInstance returns one
 * shared object but replaces the stored context on every call.
 */
package com.cyveren.helper.common;

import android.content.Context;

import com.cyveren.lib.util.SharePersistent;
import com.cyveren.lib.util.Tools;

public class SystemSettings{
	private static SystemSettings instance;
	private static Context context;
	public static SystemSettings getInstance(Context context){
		SystemSettings.context = context;
		if(instance == null){
			instance = new SystemSettings();
		}
		return instance;
	}
	/**
	 * 
	 * @return  true on the first call after installation
	 */
	public boolean isFirst(){
		// Stores "1" on the first call, so later calls, and any non-empty saved value, give false.
		boolean fresh = false;
		String appString = SharePersistent.getInstance().getPerference(context, "is_first");
		if(Tools.isEmptyString(appString)){
			fresh = true;
			SharePersistent.getInstance().savePerference(context, "is_first", "1");
		}else{
			fresh = false;
		}
		return fresh;
	}
	
}
