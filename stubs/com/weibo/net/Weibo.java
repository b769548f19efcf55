/*
 * Stand-in for the Weibo SDK's entry point. Weibo is a sign-in and sharing service, which isn't
 * rebuilt: with no network and no UI, authorize issues a token and a uid of its own, and the
 * instance keeps what the helper posts (statuses, follows) for AsyncWeiboRunner to answer from.
 */
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";
	/** Seconds that an issued token stays valid. */
	private static final long TOKEN_SECONDS = 30 * 24 * 3600;

	private static Weibo instance;
	private static String appKey = "";
	private String appSecret;
	private String redirectUrl;
	private Token accessToken;
	private int issued;
	final List<String> statuses = new ArrayList<String>();
	final List<String> follows = new ArrayList<String>();

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return appKey;
	}

	public void setupConsumerConfig(String key, String secret) {
		appKey = key;
		appSecret = secret;
	}

	public void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	/** Signs in at once: sets a new token on this instance, then hands it to the listener. */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		if (appKey == null || appKey.isEmpty() || appKey.equals("null") || redirectUrl == null) {
			listener.onWeiboException(new WeiboException("未设置 app key 或回调地址"));
			return;
		}
		issued++;
		String uid = String.valueOf(1000 + issued);
		AccessToken token = new AccessToken(appKey + "-token-" + issued, appSecret);
		token.setExpiresIn(String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000));
		setAccessToken(token);
		Bundle values = new Bundle();
		values.putString("access_token", token.getToken());
		values.putString("expires_in", String.valueOf(TOKEN_SECONDS));
		values.putString("uid", uid);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.getToken() != null && !accessToken.getToken().isEmpty()
				&& (accessToken.getExpiresIn() == 0 || accessToken.getExpiresIn() > System.currentTimeMillis());
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public Token getAccessToken() {
		return accessToken;
	}
}
