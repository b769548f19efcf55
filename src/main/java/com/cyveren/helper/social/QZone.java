/*
 * Signs a user in to QQ Zone through the Tencent Open API, then shares links and uploads pictures
 * with the credentials it gets. One shared instance keeps the Activity and the access token and
 * openid, which the constructor loads from preferences. auth registers an AuthReceiver and opens
 * TAuthView. When a token arrives, the receiver stores it, asks for the openid, saves both values
 * and tells the OAuthListener. share and uploadPic send the stored token and openid and show their
 * outcome as toasts on the UI thread.
 */
package com.cyveren.helper.social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyveren.helper.common.Common;
import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.SharePersistent;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QZone {
	public static final String APP_ID = "YOUR_QZONE_APP_ID";

	/**
	 * Created on the first getInstance call, which keeps that call's Activity; the Activity passed
	 * to any later call is ignored.
	 */
	private static QZone instance;
	private AuthReceiver receiver;
	private Activity activity;

	private String scope = "add_share,get_user_info";
	private static final String CALLBACK = "tencentauth://auth.qq.com";

	public String mAccessToken;
	public String mOpenId;

	private QZone (Activity activity)
	{
		this.activity=activity;
		mAccessToken = SharePersistent.getInstance().getPerference(activity, "qzone_access_token");
		mOpenId = SharePersistent.getInstance().getPerference(activity, "qzone_open_id");
	}

	public static QZone getInstance(Activity activity)
	{
		if(instance==null)
			instance=new QZone(activity);
		return instance;
	}

	public void auth(OAuthListener listener)
	{
		// Each call makes a new receiver, and each receiver unregisters itself once its result
		// arrives.
		receiver=new AuthReceiver();
		receiver.setListener(listener);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// Android 13 (API 33) and later require an export flag when a receiver is registered at
		// runtime. The result is expected from TAuthView running inside this app, so
		// RECEIVER_NOT_EXPORTED is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			activity.registerReceiver(receiver, filter);

		Intent intent = new Intent(activity, TAuthView.class);

		intent.putExtra("client_id", APP_ID);
		intent.putExtra("scope", scope);
		intent.putExtra("target", "_slef");
		intent.putExtra("callback",CALLBACK);

		activity.startActivity(intent);
	}

	/**
	 * Returns false if either value is null or empty; for example, a token of "abc" with an openid
	 * of "" gives false.
	 */
	public boolean satisfyConditions(){
		if (mAccessToken==null || mOpenId==null || mAccessToken.equals("") || mOpenId.equals("") )
			return false;
		else
			return true;
	}

	/**
	 * Only the in-memory values are cleared. The saved preferences stay, and the constructor reads
	 * them back if the instance is built again.
	 */
	public void logout()
	{
		mAccessToken = null;
		mOpenId = null;
	}
	public void getUserInfo(TencentOpenAPICallBack callback)
	{
		TencentOpenAPI.userInfo(mAccessToken, APP_ID, mOpenId,  callback);
	}

	public void share(String title,String url, String comment,String summary, String imgUrl)
	{
		Bundle bundle = new Bundle(); 
		bundle.putString("title", title);//feeds的标题
		bundle.putString("url", url);//分享所在网页资源的链接
		bundle.putString("comment", comment);//用户评论内容，也叫发表分享时的分享理由
		bundle.putString("summary", summary);//所分享的网页资源的摘要内容
		bundle.putString("images", imgUrl);//所分享的图片地址
		bundle.putString("type", "4");
		// Each callback posts its work with runOnUiThread, so the toasts show on the main thread
		// whatever thread the library calls back on.
		TencentOpenAPI.addShare(mAccessToken, APP_ID, mOpenId,bundle,new Callback() {

			@Override
			public void onSuccess(Object obj) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "成功分享到QQ空间", Toast.LENGTH_SHORT).show();
					}
				});
			}
			@Override
			public void onFail(int ret, final String msg) {
					activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.e("onFail : "+ret+": "+msg);
						Toast.makeText(activity, "分享到QQ空间失败："+msg, Toast.LENGTH_SHORT).show();

					}
				});
				
			}
		});
	}

	/**
	 * Reads the whole file into memory and sends it with the description and the name plus ".jpg"
	 * (for example, "dish" becomes "dish.jpg"). The latitude is sent as "x" and the longitude as
	 * "y".
	 */
	public void uploadPic(String filePath,String messsage, String imageName, double lat, double lon ){
		Bundle bundle  = new Bundle();
		byte[] buff = null;
		try {
			InputStream is = new FileInputStream(new File(filePath));
			ByteArrayOutputStream outSteam =  new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// read returns -1 at the end of the file, and only len bytes are copied each time, so
			// a 2500-byte file is written as 1024, 1024 and 452 bytes.
			while ((len = is.read(buffer)) !=-1)
			{
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			is.close();
			buff = outSteam.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bundle.putByteArray("picture", buff);
		bundle.putString("photodesc", messsage);
		bundle.putString("title", imageName+".jpg");
		bundle.putString("x", String.valueOf(lat));
		bundle.putString("y", String.valueOf(lon));
		TencentOpenAPI.uploadPic(mAccessToken, APP_ID, mOpenId, bundle, new Callback() {
			@Override
			public void onFail(int ret, final String msg) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.e("onFail : "+ret+": "+msg);
						Toast.makeText(activity, "分享到QQ空间失败："+msg, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSuccess(Object obj) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.e("onSuccess : "+obj.toString());
						Toast.makeText(activity, "成功分享到QQ空间", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		
		});
		
	}
	
	
	/**
	 * A non-static inner class, so it can write the outer token and openid fields and use the
	 * stored activity.
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";
		private OAuthListener listener;

		public void setListener(OAuthListener listener)
		{
			this.listener=listener;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle exts = intent.getExtras();
			String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");
			String error_ret= exts.getString("error");
			String error_des = exts.getString("error_description");
			Log.i(TAG, String.format("has access_token:%s, expires_in:%s",
					access_token != null, expires_in));
			// The token is kept in memory at once but saved only after the openid lookup succeeds,
			// so the preferences get both values together. Each callback dismisses the progress
			// shown here.
			if (access_token != null)
			{
				mAccessToken = access_token;
				Common.showProgress(activity, false);
				
				TencentOpenAPI.openid(access_token, new Callback() {
					@Override
					public void onFail(int ret, final String msg) {

						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Common.dismissProgress();
								Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
								if(listener!=null)
									listener.onFailed();
								TDebug.msg(msg, activity);

							}
						});
					}

					@Override
					public void onSuccess(Object obj)
					{
						mOpenId = ((OpenId)obj).getOpenId();
						Logger.e("mOpenId: "+mOpenId);
						SharePersistent.getInstance()
						.savePerference(activity, "qzone_open_id", mOpenId);
						SharePersistent.getInstance()
						.savePerference(activity, "qzone_access_token", mAccessToken);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
											Common.dismissProgress();
											Toast.makeText(activity, "授权成功，可以分享菜谱到您QQ空间",
													Toast.LENGTH_SHORT).show();
											if (listener != null)
												listener.onCompelete();
									}
								});
							}
				});
			}

			// Checked apart from the token. When a broadcast carries an error and no token, only
			// this message appears and the listener is not called.
			if (error_ret != null) {
				TDebug.msg("获取access token失败" + "\n错误码: " + error_ret
						+ "\n错误信息: " + error_des, activity);
			}
			// Runs after every broadcast, so each auth call's receiver is removed. Any exception,
			// such as one from a receiver that is already unregistered, is ignored.
			try {
				activity.unregisterReceiver(this);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lets callers of getUserInfo pass an anonymous subclass that supplies the Callback methods.
	 */
	public static abstract class TencentOpenAPICallBack implements Callback {
	}

	public interface OAuthListener{

		public void onCompelete();
		public void onFailed();
	}
}
