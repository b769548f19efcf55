package com.cyveren.lib.util;

import com.cyveren.lib.net.ImageCacheProtocol;

public class Tools {

	public static boolean isEmptyString(String s) {
		// Whitespace counts as content, so " " is not empty.
		return s == null || s.length() == 0;
	}

	/**
	 * The lowercase hex MD5 of the text, used as a cache file name.
	 */
	public static String MD5encode(String s) {
		return ImageCacheProtocol.encode(s);
	}
}
