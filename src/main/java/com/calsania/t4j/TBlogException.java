package com.calsania.t4j;

/**
 * An error of the microblog service or of a reply that could not be read.
 */
public class TBlogException extends Exception {
	private static final long serialVersionUID = -2623309261327598087L;

	/**
	 * HttpClient puts the status code and reply body, or the I/O error text, here.
	 */
	public TBlogException(String message) {
		super(message);
	}
}
