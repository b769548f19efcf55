package com.calsania.t4j.http;

import com.calsania.t4j.TBlogException;

/**
 * The token that the access-token reply grants for a request token and its pin.
 */
public class AccessToken extends OAuthToken {
	private static final long serialVersionUID = -2306542823530446434L;

	/**
	 * Package-private: only a reply read in this package builds one.
	 */
	AccessToken(Response res) throws TBlogException {
		super(res);
	}
}
