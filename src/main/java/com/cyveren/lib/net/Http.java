/*
 * Performs one HTTP request described by a Callback and reports the outcome through that callback.
 * process checks for a network and opens the connection, either directly or through a WAP gateway
 * for cmwap, ctwap and uniwap. It then applies headers, timeouts and the method, sends any POST
 * body and branches on the status. Errors and redirects end the call; otherwise the body is read,
 * unzipped when gzip, and passed to onRecieve. Sent and received byte counts go to FlowRecord, and
 * the cancel flag, checked between stages, makes process return quietly with no further callback.
 */
package com.cyveren.lib.net;

import com.cyveren.lib.util.Device;
import com.cyveren.lib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Http extends Connector {

	private Callback callback;
	private HttpURLConnection conn;
	private InputStream in;
	private OutputStream outputstream;

	/**
	 * Set by cancel from another thread; process only reads it between steps, so a read already in
	 * progress is not interrupted.
	 */
	private boolean cancel;

	public Http(Callback callback) {

		this.callback = callback;
	}

	public synchronized void cancel() {
		cancel = true;
	}

	/**
	 * Leaves every field null, so the second call from process's finally block does nothing.
	 */
	private void close() {

		try {
			if (outputstream != null) {
				outputstream.close();
				outputstream = null;
			}

			if (in != null) {
				in.close();
				in = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void process() {
		try {

			callback.onStart();
			Device device = Device.getInstance(callback.getContext());
			String typeName = device.getNetType(callback.getContext());
			if (typeName == null || typeName.equals("")) {
				callback.onException(new IOException("No available net service!"));
				return;
			}

			String uri = callback.getUrl();
			Logger.w("url:  " + uri + " typeName: " + typeName);
			if (uri == null || uri.equals("")) {
				callback.onException(new NullPointerException("Uri is null"));
				return;
			}
			HashMap<String, String> header = null;
			Param h = callback.getHeader();
			if (h != null) {
				header = h.toMap();
			}
			conn = null;
			String method = callback.getRequestMethod();
			if (cancel) {
				return;
			}
			if (typeName.equalsIgnoreCase("cmwap") || typeName.equalsIgnoreCase("ctwap") || typeName.equalsIgnoreCase("uniwap")) {
				// Only the part of the URI before '?' is passed to NetHelper for the gateway host
				// and the X-Online-Host value.
				int index = uri.indexOf("?");
				String old_url = index == -1 ? uri : uri.substring(0, index);
				conn = (HttpURLConnection) new URL(NetHelper.getCMWapHost(old_url)).openConnection();
				conn.setRequestProperty("X-Online-Host", NetHelper.getCMWapParam(old_url));
				conn.setRequestProperty("Accept", "*/*");
			} else {

				conn = (HttpURLConnection) new URL(uri).openConnection();
			}
			if (header != null && !header.isEmpty()) {
				Iterator<Map.Entry<String, String>> iter = header.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String val = entry.getValue();
					conn.setRequestProperty(key, val);
				}
			}

			conn.setConnectTimeout(callback.getConnectTimeOut());
			conn.setReadTimeout(callback.getReadTimeOut());
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(callback.getFollowRedirects());

			if (method.equalsIgnoreCase("POST")) {
				conn.setDoOutput(true);
				byte[] sendData = callback.getPostParam();
				if (sendData != null) {
					Logger.w("Http PostParam: " + new String(sendData, 0, sendData.length));
					Logger.e("------ Http ---  sendData.length " + sendData.length);
					outputstream = conn.getOutputStream();
					outputstream.write(sendData, 0, sendData.length);
					outputstream.flush();
					outputstream.close();
					FlowRecord.addUp(callback.getContext(), sendData.length);
				}

			}
			if (cancel) {
				return;
			}
			int responseCode = conn.getResponseCode();
			if (cancel) {
				return;
			}

			Logger.w("--------responseCode----------" + responseCode + "  " + conn.getResponseMessage());
			// Status 400 and above reads the error body into the exception message, so a 404 with
			// body "nf" reports "404 nf".
			if (responseCode >= 400) {
				in = conn.getErrorStream();
				callback.onConnect();
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// A reply without a body has no error stream.
				int l = in == null ? -1 : in.read(buffer);
				while (l != -1) {
					baos.write(buffer, 0, l);
					l = in.read(buffer);
				}
				String result = new String(baos.toByteArray());
				Logger.e("500 : " + result);
				callback.onException(new IOException(responseCode + " " + result));
				return;
			} else if (responseCode == 302 || responseCode == 301) {
				// Only reached when redirects are not followed automatically, for example when
				// getFollowRedirects returns false.
				String url = conn.getHeaderField("location");
				callback.onJumpUrl(responseCode, url);
				return;
			}

			in = conn.getInputStream();
			callback.onConnect();

			String encoding = conn.getHeaderField("Content-Encoding");
			boolean isCompressed = encoding != null && encoding.contains("gzip");
			// Stays 0 if the header is missing or not a number, which turns off progress reports.
			int contentLength = 0;
			try {
				contentLength = Integer.parseInt(conn.getHeaderField("Content-Length"));
			} catch (Exception e) {
			}

			byte[] buffer = new byte[2048];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Peeks two bytes and resets, so the body is unzipped only if it starts with the gzip
			// magic number. Otherwise it is read as is, from the buffer that holds the peeked bytes.
			if (isCompressed) {
				try {
					BufferedInputStream bin = new BufferedInputStream(in);
					bin.mark(2);
					byte[] bb = new byte[2];
					int count = bin.read(bb);
					bin.reset();
					in = bin;
					if (count != -1) {
						if (getShort(bb) == GZIPInputStream.GZIP_MAGIC) {
							in = new GZIPInputStream(bin);
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			int length = 0;
			int l = in.read(buffer);
			while (l != -1) {
				length += l;
				if (contentLength != 0) {
					// Percent of the declared length read so far: 1024 of 4096 bytes gives 25.
					callback.onProgress((int) (length * 100 / contentLength));
				}
				baos.write(buffer, 0, l);
				l = in.read(buffer);
			}
			// length counts bytes after unzipping.
			FlowRecord.addDown(callback.getContext(), length);

			if (cancel) {
				return;
			}

			// Released before onRecieve so the connection is not held while the callback runs.
			close();

			callback.onRecieve(baos.toByteArray());

		} catch (Exception e) {
			callback.onException(e);
		} catch (Error e) {
			// An Error, such as running out of memory, is reported as a plain IOException with no
			// message.
			callback.onException(new IOException());
			e.printStackTrace();
		} finally {
			close();
		}
	}

	private int getShort(byte[] buffer) {
		// Reads the two bytes little-endian to match GZIP_MAGIC: bytes 0x1f and 0x8b give 0x8b1f.
		return toUnsigned(buffer[0]) | toUnsigned(buffer[1]) << 8;
	}

	private int toUnsigned(byte f) {
		// Masking undoes sign extension: byte 0x8b is -117 and becomes 139.
		return f & 0x000000FF;
	}

}
