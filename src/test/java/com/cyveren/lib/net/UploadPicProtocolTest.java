package com.cyveren.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyveren.testing.Host;
import com.cyveren.webapi.bean.SimpleBean;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadPicProtocolTest {

	@Test
	public void sendsFieldsAndFilesAsMultipartParts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.wifi(app);
		BlockingQueue<String> received = new ArrayBlockingQueue<String>(2);
		HttpServer server = Host.serve(exchange -> {
			received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(Host.body(exchange), "ISO-8859-1"));
			Host.replyJson(exchange, "{\"state\":\"success\",\"result\":\"ok\"}");
		});
		BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(2);
		try {
			Param fields = new Param().append("userid", "42").append("gender", "1");
			byte[] photo = { 1, 2, 3, (byte) 0xff };
			new UploadPicProtocol(app, Host.url(server, "/user/uploadUserPhoto"), fields, null,
					Arrays.<FormFile>asList(new ImageItem("me.jpg", photo, "user_photo")), true, 0)
					.startTrans(Host.into(results, SimpleBean.class));
			assertEquals("ok", ((SimpleBean) Host.next(results)).result);
			String request = received.poll(1, TimeUnit.SECONDS);
			String boundary = "*123dfgdfg23**";
			assertTrue(request.startsWith("multipart/form-data;boundary=" + boundary + "\n"));
			assertTrue(request.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"userid\"\r\n\r\n42\r\n"));
			assertTrue(request.contains("name=\"gender\"\r\n\r\n1\r\n"));
			assertTrue(request.contains("Content-Disposition: form-data;name=\"user_photo\";filename=\"me.jpg\"\r\n"
					+ "Content-Type:image/jpeg\r\n\r\n\u0001\u0002\u0003\u00ff\r\n--" + boundary + "--\r\n"));
		} finally {
			server.stop(0);
		}
	}
}
