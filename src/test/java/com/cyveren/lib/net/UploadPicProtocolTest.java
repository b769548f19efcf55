package com.cyveren.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyveren.testing.Host;
import com.cyveren.webapi.bean.SimpleBean;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadPicProtocolTest {
	private static final String BOUNDARY = "*123dfgdfg23**";
	private final Application app = RuntimeEnvironment.getApplication();
	private final BlockingQueue<String> received = new ArrayBlockingQueue<String>(2);
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(2);
	private final List<FormFile> photo = Arrays.<FormFile>asList(new ImageItem("me.jpg", new byte[] { 1, 2, 3, (byte) 0xff }, "user_photo"));
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		Host.wifi(app);
		server = Host.serve(exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(Host.body(exchange), "ISO-8859-1"));
			Host.replyJson(exchange, "{\"state\":\"success\",\"result\":\"ok\"}");
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String upload(UploadPicProtocol protocol) throws Exception {
		protocol.startTrans(Host.into(results, SimpleBean.class));
		return ((SimpleBean) Host.next(results)).result;
	}

	@Test
	public void sendsFieldsAndFilesAsMultipartParts() throws Exception {
		Param fields = new Param().append("userid", "42").append("gender", "1");
		assertEquals("ok", upload(new UploadPicProtocol(app, Host.url(server, "/user/uploadUserPhoto"), fields, null, photo, true, 0)));
		String request = received.poll(1, TimeUnit.SECONDS);
		assertTrue(request.startsWith("POST multipart/form-data;boundary=" + BOUNDARY + "\n"));
		assertTrue(request.contains("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"userid\"\r\n\r\n42\r\n"));
		assertTrue(request.contains("name=\"gender\"\r\n\r\n1\r\n"));
		assertTrue(request.contains("Content-Disposition: form-data;name=\"user_photo\";filename=\"me.jpg\"\r\n"
				+ "Content-Type:image/jpeg\r\n\r\n\u0001\u0002\u0003\u00ff\r\n--" + BOUNDARY + "--\r\n"));
	}

	@Test
	public void filesWithoutFieldsArePostedAndTheCachedReplyIsFoundAgain() throws Exception {
		String url = Host.url(server, "/upload/" + System.nanoTime());
		UploadPicProtocol first = new UploadPicProtocol(app, url, null, null, photo, false, Protocol.CACHE_LEVEL_DISK);
		assertEquals("ok", upload(first));
		String request = received.poll(1, TimeUnit.SECONDS);
		assertTrue(request.startsWith("POST multipart/form-data;boundary=" + BOUNDARY + "\n--" + BOUNDARY + "\r\n"));
		assertTrue(request.endsWith("\u0001\u0002\u0003\u00ff\r\n--" + BOUNDARY + "--\r\n"));

		// The reply is stored under the key that Protocol reads back, so the server isn't asked again.
		Host.await(() -> first.getCacheByDisk() != null);
		assertEquals("ok", upload(new UploadPicProtocol(app, url, null, null, photo, false, Protocol.CACHE_LEVEL_DISK)));
		assertEquals(0, received.size());
	}
}
