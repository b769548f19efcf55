/*
 * Wraps an OAuth request token together with the HTTP client that obtained it. That client lets
 * the token build the user authorization URL and later trade itself, with the user's PIN, for an
 * access token.
 */
package com.calsania.t4j.http;

import com.calsania.t4j.TBlogException;

/**
 * <p>
 * A data class representing OAuth Request token.
 * </p>
 */
public class RequestToken extends OAuthToken {
	private static final long serialVersionUID = -8214365845469757952L;
	/**
	 * Only the response constructor sets this; the token-and-secret constructor leaves it null,
	 * which the two client-backed methods below depend on.
	 */
	private HttpClient httpClient;

	RequestToken(Response res, HttpClient httpClient) throws TBlogException {
		super(res);
		this.httpClient = httpClient;
	}

	RequestToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}

	public String getAuthenticationURL() {
		// For token "abc" this yields the client's URL followed by "?oauth_token=abc".
		return httpClient.getAuthenticationURL() + "?oauth_token=" + getToken();
	}

	public AccessToken getAccessToken(String pin) throws TBlogException {
		return httpClient.getOAuthAccessToken(this, pin);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		RequestToken that = (RequestToken) o;

		// The client takes part in equality, so equal token values held by different clients are
		// unequal; hashCode mixes it in the same way.
		if (httpClient != null ? !httpClient.equals(that.httpClient) : that.httpClient != null)
			return false;

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (httpClient != null ? httpClient.hashCode() : 0);
		return result;
	}

}
