/*
 * Stand-in for the QQ SDK's open id answer (sign-in service, not rebuilt).
 */
package com.tencent.tauth.bean;

public class OpenId {
	private final String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
