/*
 * Lazily created singleton holding app settings saved as strings through SharePersistent: picture
 * download, text size and a first-launch flag. getInstance stores the passed context in a static
 * field on every call, and the constructor and all methods use it for preference access, so
 * getInstance must run first. The download flag is read once at construction, kept in memory and
 * written back on each change.
 */
package com.cyveren.recipe.common;

import android.content.Context;
import android.widget.Toast;

import com.cyveren.lib.util.Device;
import com.cyveren.lib.util.SharePersistent;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipe.lib.R;

/**
 * 关于系统设置相关的内容
 * 
 */

public class SystemSetting {

	private static SystemSetting instance;

	private static Context context;

	private boolean downloadPicture;
	
	
	/**
	 * Static, so the no-download toast appears at most once per process.
	 */
	private static boolean showToast=true;
	
	
	public SystemSetting() {
		// A missing value defaults to downloading enabled and saves "1" so later launches read it;
		// otherwise only "1" means enabled.
		String downloadString =SharePersistent.getInstance().getPerference(context, Keys.DOWNLOAD_PICTURE);
		if(Tools.isEmptyString(downloadString)){
			
			SharePersistent.getInstance().savePerference(context, Keys.DOWNLOAD_PICTURE, "1");
			
			downloadPicture=true;
			
		}else{
			
			downloadPicture=downloadString.equals("1");
		}
	
	}

	public static SystemSetting getInstance(Context c) {
		context = c;
		if (instance == null) {
			instance = new SystemSetting();
		}
		return instance;
	}

	public boolean isFirst(){
		
		// True only on the first call after a fresh install, because "1" is saved right away.
		String appString=SharePersistent.getInstance().getPerference(context, Keys.IS_FIRST);
		boolean first=false;
		if(Tools.isEmptyString(appString)){
			
			first=true;
			
			SharePersistent.getInstance().savePerference(context, Keys.IS_FIRST, "1");
				
		}
		
		return first;
		
	}
	
	public int getTextSize(){
		
		String size= SharePersistent.getInstance().getPerference(context, Keys.TEXT_SIZE);
		
		// -1 means no size saved; a non-numeric stored value makes parseInt throw
		// NumberFormatException.
		return Tools.isEmptyString(size)?-1:Integer.parseInt(size);
	}
	
	public void setTextSize(int size){
		
		SharePersistent.getInstance().savePerference(context, Keys.TEXT_SIZE,String.valueOf(size));
	}
	
	public void setDownloadPicture(boolean down){
		
		this.downloadPicture=down;
		
		SharePersistent.getInstance().savePerference(context, Keys.DOWNLOAD_PICTURE,downloadPicture?"1":"0");
		
	}
	
	public boolean downloadPicture(){
		
		boolean wifi=false;
		
		// Wi-Fi always allows downloads; otherwise the user setting decides, e.g. mobile data with
		// the setting off returns false.
		String netType=Device.getInstance(context).getNetType(context);
		
		if(!Tools.isEmptyString(netType)&&netType.equalsIgnoreCase("wifi")){
			
			wifi=true;
		}
		
		return wifi||downloadPicture;
		
	}
	
	/**
	 * Returns the stored setting alone, unlike downloadPicture which also allows Wi-Fi.
	 */
	public boolean isDownloadPicture(){
		
		return downloadPicture;
	}
	
	public void showNotDownPictureToast(){
		
		if(!downloadPicture()&&showToast){
			
			String toastText=context.getResources().getString(R.string.downloadPicturePoint);
			Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
			showToast=false;
		}
	}
}
