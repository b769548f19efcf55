/*
 * Stand-in for the Weibo SDK's access token (sign-in service, not rebuilt).
 */
package com.weibo.net;

public class AccessToken extends Token {

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	/** The expiry time in ms, as getExpiresIn gives it; empty or not a number means none. */
	public void setExpiresIn(String expiresIn) {
		try {
			this.expiresIn = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			this.expiresIn = 0;
		}
	}
}
