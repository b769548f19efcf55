/*
 * Stand-in for the QQ SDK's answer callback (sign-in and sharing service, not rebuilt).
 */
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
