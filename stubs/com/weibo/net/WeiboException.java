/*
 * Stand-in for the Weibo SDK's error of a call (sign-in and sharing service, not rebuilt).
 */
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
