/*
 * Stand-in for the QQ SDK's debug messages (sign-in service, not rebuilt): they go to the log.
 */
package com.tencent.tauth.http;

import android.content.Context;
import android.util.Log;

public class TDebug {

	public static void msg(String msg, Context context) {
		Log.i("TDebug", msg);
	}
}
