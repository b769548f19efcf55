package com.calsania.t4j.http;

import com.calsania.t4j.TBlogException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the service over HTTP. Its addresses are settings, given when the client is made.
 */
public class HttpClient {
	private final String authenticationURL;
	private final String accessTokenURL;

	public HttpClient(String authenticationURL, String accessTokenURL) {
		this.authenticationURL = authenticationURL;
		this.accessTokenURL = accessTokenURL;
	}

	public String getAuthenticationURL() {
		return authenticationURL;
	}

	/**
	 * Posts the request token and the pin to the access-token address and reads the token that
	 * the reply grants.
	 */
	public AccessToken getOAuthAccessToken(RequestToken token, String pin) throws TBlogException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(accessTokenURL).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// Both values are URL-encoded, so a '+' goes out as %2B; the token req+1 is sent as
			// oauth_token=req%2B1.
			out.write(("oauth_token=" + URLEncoder.encode(token.getToken(), StandardCharsets.UTF_8) + "&oauth_verifier="
					+ URLEncoder.encode(pin, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			// Closing the output finishes the body; the reply is read only after that.
			out.close();
			Response res = new Response(connection);
			// Any status but 200 fails with the status and the error body, e.g. "401 bad pin".
			if (res.getStatusCode() != HttpURLConnection.HTTP_OK) {
				throw new TBlogException(res.getStatusCode() + " " + res.asString());
			}
			return new AccessToken(res);
		} catch (IOException e) {
			// Only the error's text is kept; the cause is not chained.
			throw new TBlogException(e.toString());
		}
	}
}
