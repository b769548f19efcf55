/*
 * Supplies the request data for an Http connector and receives its events: onStart first, then
 * onConnect once a response is available, onProgress while the body is read, and finally
 * onRecieve, onException or, for 301 and 302, onJumpUrl.
 */
package com.cyveren.lib.net;

import android.content.Context;

public abstract class Callback {

	public abstract void onStart();

	public abstract void onConnect();

	public abstract void onProgress(int pencent);

	public void onJumpUrl(int statusCode, String url) {
	}

	public abstract void onRecieve(byte[] value);

	public abstract void onException(Exception e);

	public abstract String getUrl();

	public abstract Param getHeader();

	public abstract byte[] getPostParam();

	public abstract String getPost();

	public String getRequestMethod() {
		return "GET";
	}

	public abstract Context getContext();

	public int getConnectTimeOut() {
		return 150 * 1000;// 150s超时
	}

	public int getReadTimeOut() {
		return 150 * 1000;// 150s超时
	}

	public boolean getFollowRedirects() {
		return true;
	}

}
