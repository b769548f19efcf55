/*
 * Stand-in for the Weibo SDK's token (sign-in service, not rebuilt): what the helper reads of it.
 */
package com.weibo.net;

public class Token {
	protected String token;
	protected String secret;
	/** The time in ms when the token stops being valid; 0 when it doesn't expire. */
	protected long expiresIn;

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public long getExpiresIn() {
		return expiresIn;
	}
}
