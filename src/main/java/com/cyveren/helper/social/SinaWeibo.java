/*
 * Keeps the Sina Weibo session in static fields around the shared Weibo instance and stores its
 * access token in preferences. saveToken writes the token, secret, user id and expiry. initToken
 * builds a new AccessToken from them when the token and secret are both non-empty. isTokenCorrect
 * and getToken call initToken to restore a session, and deleteToken clears the session from memory
 * and preferences.
 */
package com.cyveren.helper.social;

import android.content.Context;

import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.SharePersistent;
import com.cyveren.lib.util.Tools;
import com.weibo.net.AccessToken;
import com.weibo.net.Token;
import com.weibo.net.Weibo;

public class SinaWeibo {
	/**
	 * Of these profile fields, only userId is saved and restored.
	 */
	public static String userId;
	public static String userName;
	public static String password;
	public static String gender;
	public static String location;
	public static String userNick;
	public static String avatarUrl;
	private static Weibo weibo = Weibo.getInstance();

	public static boolean isTokenCorrect(Context context){
		// Without a valid session, the one saved by saveToken is restored from preferences.
		if(weibo == null || !weibo.isSessionValid()){
			initToken(context);
		}
		return ( weibo != null && weibo.isSessionValid());
	}

	public static void setToken(AccessToken at ){
		weibo.setAccessToken(at);
	}
	public static void deleteToken(Context context){
		weibo.setAccessToken(null);
		SharePersistent.getInstance().deletePerference(context, "sina_weibo_token");
		SharePersistent.getInstance().deletePerference(context, "sina_weibo_token_secret");
		SharePersistent.getInstance().deletePerference(context, "sina_weibo_userid");
		SharePersistent.getInstance().deletePerference(context, "sina_weibo_expire");
	}
	/**
	 * Expects a token already set on weibo, for example through setToken, because every saved
	 * value except userId is read from it.
	 */
	public static void saveToken(Context context){
		Logger.e("--------saveToken-----");
		SharePersistent.getInstance().savePerference(context, "sina_weibo_token", weibo.getAccessToken().getToken());
		SharePersistent.getInstance().savePerference(context, "sina_weibo_token_secret", weibo.getAccessToken().getSecret());
		SharePersistent.getInstance().savePerference(context, "sina_weibo_userid", userId);
		SharePersistent.getInstance().savePerference(context, "sina_weibo_expire", weibo.getAccessToken().getExpiresIn()+"");

	}
	/**
	 * Restores from preferences only when weibo is null; otherwise it returns the current token as
	 * it is, which may be null.
	 */
	public static Token getToken(Context context){
		if(weibo!=null){
			return weibo.getAccessToken();
		}else{
			initToken(context);
			return weibo.getAccessToken(); 
		}
	}
	private static void initToken(Context context){
		if(weibo==null){
			weibo = Weibo.getInstance();
		}
		String token = SharePersistent.getInstance().getPerference(context, "sina_weibo_token");
		String tokenSecret =SharePersistent.getInstance().getPerference(context, "sina_weibo_token_secret");

		Logger.e("--------initToken----");
		if(!Tools.isEmptyString(token) && !Tools.isEmptyString(tokenSecret)){
			// The expiry is stored and read back as text and passed to setExpiresIn unchanged,
			// even when it was never saved.
			String expire = SharePersistent.getInstance().getPerference(context, "sina_weibo_expire");
			AccessToken accessToken =new AccessToken(token, tokenSecret);
			accessToken.setExpiresIn(expire);
			weibo.setAccessToken(accessToken);
			userId = SharePersistent.getInstance().getPerference(context, "sina_weibo_userid");
		}
	}
	


}
