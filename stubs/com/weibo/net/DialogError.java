/*
 * Stand-in for the Weibo SDK's error of its sign-in dialog (sign-in service, not rebuilt).
 */
package com.weibo.net;

public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
