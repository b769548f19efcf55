/*
 * Runs a local HTTP server to check the OAuth token exchange end to end. The server answers
 * /request_token with a fixed token pair. It answers /access_token with 200 and an access token
 * only for the exact expected form body, and with 401 otherwise. Any other path echoes the request
 * body. Each test gets a fresh server.
 */
package com.calsania.t4j.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.calsania.t4j.TBlogException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequestTokenTest {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = exchange.getRequestURI().getPath().equals("/request_token") ? "oauth_token=req%2B1&oauth_token_secret=rs"
					: new String(exchange.getRequestBody().readAllBytes(), "utf-8");
			int status = 200;
			if (exchange.getRequestURI().getPath().equals("/access_token")) {
				// req%2B1 is the token req+1 form-encoded, so this checks that the client encodes
				// the + sign.
				status = body.equals("oauth_token=req%2B1&oauth_verifier=8888") ? 200 : 401;
				body = status == 200 ? "oauth_token=acc&oauth_token_secret=as&user_id=7" : "bad pin";
			}
			exchange.sendResponseHeaders(status, body.length());
			OutputStream out = exchange.getResponseBody();
			out.write(body.getBytes("utf-8"));
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private RequestToken requestToken(HttpClient client) throws Exception {
		return new RequestToken(new Response((HttpURLConnection) new URL(base + "/request_token").openConnection()), client);
	}

	@Test
	public void givesItsAuthenticationUrlAndExchangesThePin() throws Exception {
		HttpClient client = new HttpClient(base + "/authenticate", base + "/access_token");
		RequestToken token = requestToken(client);
		assertEquals("req+1", token.getToken());
		// The authentication URL carries the raw token, with + left unencoded.
		assertEquals(base + "/authenticate?oauth_token=req+1", token.getAuthenticationURL());
		assertEquals(new OAuthToken("acc", "as"), token.getAccessToken("8888"));
		try {
			token.getAccessToken("0000");
			fail();
		} catch (TBlogException e) {
			assertEquals("401 bad pin", e.getMessage());
		}
		// The test expects equality to cover the client too: the same token under a client with
		// other addresses is not equal.
		assertEquals(requestToken(client), token);
		assertNotEquals(requestToken(new HttpClient(base, base)), token);
	}

	@Test(expected = TBlogException.class)
	public void aReplyWithoutATokenIsRefused() throws Exception {
		// A GET to /echo returns an empty body, which has no oauth_token and so must be refused.
		new OAuthToken(new Response((HttpURLConnection) new URL(base + "/echo").openConnection()));
	}
}
