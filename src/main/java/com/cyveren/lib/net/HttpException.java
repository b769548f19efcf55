/*
 * An exception carrying an HTTP status code, with the code as its message text, so status 404
 * gives the message "404".
 */
package com.cyveren.lib.net;

public class HttpException extends Exception {
	private static final long serialVersionUID = -4130367639103179707L;
	private int mStatusCode;

	public HttpException(int statusCode) {
		super(String.valueOf(statusCode));
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

}
