/*
 * Holds an OAuth token and its secret, given directly or read from a form-encoded reply body. The
 * reply constructor scans the same body once per name. The first matching pair wins and is
 * URL-decoded, and a missing name throws TBlogException quoting the whole body. Two tokens are
 * equal only when both the token and the secret match.
 */
package com.calsania.t4j.http;

import com.calsania.t4j.TBlogException;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * An OAuth token and its secret, as the service hands them out.
 */
public class OAuthToken implements Serializable {
	private static final long serialVersionUID = 3891133932519746686L;
	private final String token;
	private final String tokenSecret;

	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/**
	 * Reads oauth_token and oauth_token_secret from the form-encoded body of the reply.
	 */
	OAuthToken(Response res) throws TBlogException {
		this(parameter(res.asString(), "oauth_token"), parameter(res.asString(), "oauth_token_secret"));
	}

	private static String parameter(String body, String name) throws TBlogException {
		for (String pair : body.trim().split("&")) {
			// Splitting at the first = only keeps any later = in the value, e.g. "a=b=c" gives
			// name a and value b=c; a pair with no = is skipped.
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		throw new TBlogException(name + " not found in the reply: " + body);
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof OAuthToken))
			return false;
		OAuthToken that = (OAuthToken) o;
		return token.equals(that.token) && tokenSecret.equals(that.tokenSecret);
	}

	@Override
	public int hashCode() {
		return 31 * token.hashCode() + tokenSecret.hashCode();
	}
}
