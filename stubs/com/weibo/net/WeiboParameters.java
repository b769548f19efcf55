/*
 * Stand-in for the Weibo SDK's request parameters (sharing service, not rebuilt).
 */
package com.weibo.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}
}
