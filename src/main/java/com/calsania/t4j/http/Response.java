/*
 * Reads an HTTP reply fully when it is made: the status code, then the whole body decoded as
 * UTF-8, so no getter needs the connection afterwards.
 */
package com.calsania.t4j.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HTTP reply of the service: its status code and its body as text.
 */
public class Response {
	private final int statusCode;
	private final String body;

	Response(HttpURLConnection connection) throws IOException {
		statusCode = connection.getResponseCode();
		// Codes of 400 and up carry their body on the error stream; when that stream is null the
		// body stays "".
		InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
			in.close();
		}
		body = out.toString("utf-8");
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String asString() {
		return body;
	}
}
