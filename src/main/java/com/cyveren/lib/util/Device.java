/*
 * Holds one shared Device that caches the display metrics and the telephony service and reports
 * the active network type.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class Device {
	protected static Device instance;
	protected DisplayMetrics dm;
	protected TelephonyManager telephonyManager;
	protected Device(Context context) {
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	/**
	 * Created on the first call. Later calls return the same instance and ignore the context
	 * passed in.
	 */
	public static Device getInstance(Context context) {
		if (null == instance) {
			instance = new Device(context);
		}
		return instance;
	}

	public DisplayMetrics getDisplayMetrics() {
		return dm;
	}
	
	public TelephonyManager getTelephonyManager(){
		return telephonyManager;
	}
	
	public String getNetType(Context context){
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			String type = null;
			// No active network gives null, and so does any exception.
			if (info == null){
				type = null;
			} else {
				type = info.getTypeName();
				// 可用的移动网络返回接入点信息，其余返回网络类型名
				if (!("wifi".equalsIgnoreCase(type)&& info.isAvailable())
						&& ("mobile".equalsIgnoreCase(type)&& info.isAvailable())){
					// The condition reduces to an available mobile network, because its second
					// clause already rules out wifi.
					type = info.getExtraInfo();
				}
			}
			return type;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
}
