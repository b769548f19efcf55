package com.cyveren.webapi.json;

/**
 * A reply that the server marked as failed, or that could not be parsed.
 */
public class WebAPIException extends Exception {
	private static final long serialVersionUID = 2484178046372353413L;

	/**
	 * Only a message is kept; no cause is chained.
	 */
	public WebAPIException(String message) {
		super(message);
	}
}
