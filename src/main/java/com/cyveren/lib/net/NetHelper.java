package com.cyveren.lib.net;

import android.net.Proxy;

import java.net.URI;

/**
 * Addresses for WAP access points, which reach the web through the access point's proxy.
 */
public class NetHelper {

	/**
	 * The same path and query on the proxy host, e.g. http://proxy:80/recipe/daily.
	 */
	public static String getCMWapHost(String url) {
		URI uri = URI.create(url);
		// A proxy port of 0 or less falls back to 80.
		int port = Proxy.getDefaultPort() > 0 ? Proxy.getDefaultPort() : 80;
		// The raw path and query keep their percent-encoding, and any fragment is dropped.
		return uri.getScheme() + "://" + Proxy.getDefaultHost() + ":" + port + uri.getRawPath()
				+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	/**
	 * The original host, with its port when one is given, for the X-Online-Host header.
	 */
	public static String getCMWapParam(String url) {
		return URI.create(url).getRawAuthority();
	}
}
