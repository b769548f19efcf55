/*
 * Returns the MAC address that the Wi-Fi service reports for the current connection.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Common {

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
