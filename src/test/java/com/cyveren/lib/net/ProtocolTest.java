/*
 * Exercises Protocol against a local HTTP server whose reply depends on the path. "/slow" holds
 * until the test releases it, "/fail" returns a failed state, and "/echo" sends back method,
 * content type and body gzip-compressed. "/plain" claims gzip but is not compressed, and any other
 * path echoes itself. Listener results land in a shared queue, so each test starts requests and
 * then takes answers in order. Together the tests cover request merging, memory and disk caching,
 * error delivery, byte counting and Connector priority.
 */
package com.cyveren.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyveren.lib.cache.Cache;
import com.cyveren.testing.Host;
import com.cyveren.webapi.bean.SimpleBean;
import com.cyveren.webapi.json.WebAPIException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private Application app;
	private HttpServer server;
	/**
	 * Counts requests that reach the server, so merged or cached calls show up as no increase.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Counted down once by a test to let held "/slow" requests finish; the server waits at most 10
	 * seconds.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * Receives beans and exceptions from listeners, up to 10 at a time.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(10);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.wifi(app);
		server = Host.serve(exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/slow")) {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			if (path.startsWith("/fail")) {
				Host.replyJson(exchange, "{\"state\":\"fail\",\"result\":\"没有这个菜谱\"}");
			} else if (path.startsWith("/echo")) {
				// The form body comes back gzip-compressed, as a server does for Accept-Encoding.
				String reply = "{\"state\":\"success\",\"result\":\"" + exchange.getRequestMethod() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
						+ new String(Host.body(exchange), "utf-8") + "\"}";
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream gz = new GZIPOutputStream(zipped);
				gz.write(reply.getBytes("utf-8"));
				gz.close();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				Host.reply(exchange, "application/json", zipped.toByteArray());
			} else if (path.startsWith("/plain")) {
				// Marked as gzip, but sent as it is.
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				Host.replyJson(exchange, "{\"state\":\"success\",\"result\":\"plain\"}");
			} else {
				Host.replyJson(exchange, "{\"state\":\"success\",\"result\":\"" + path + "\"}");
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Protocol.OnJsonProtocolResult listener() {
		return Host.into(results, SimpleBean.class);
	}

	private Object next() throws InterruptedException {
		return Host.next(results);
	}

	/**
	 * Builds a Protocol for a path on the test server with no fields, an empty Param and false as
	 * the fifth argument. The echo test passes true there and receives a POST.
	 */
	private Protocol protocol(String path, int cacheLevel) {
		return new Protocol(app, Host.url(server, path), null, new Param(), false, cacheLevel);
	}

	@Test
	public void equalRequestsShareOneCallAndTheMemoryCacheServesTheNext() throws Exception {
		protocol("/slow/merge", Protocol.CACHE_LEVEL_MEMORY).startTrans(listener());
		// Both identical requests are started before the server is released, so they share one
		// network call.
		protocol("/slow/merge", Protocol.CACHE_LEVEL_MEMORY).startTrans(listener());
		release.countDown();
		Object first = next();
		assertEquals("/slow/merge", ((SimpleBean) first).result);
		assertSame(first, next());

		Protocol again = protocol("/slow/merge", Protocol.CACHE_LEVEL_MEMORY);
		// The result is cached right after it is delivered.
		Host.await(() -> Cache.get(again.getCacheKey()) != null);
		again.startTrans(listener());
		assertSame(first, next());
		// Two merged calls and one memory hit added up to a single request.
		assertEquals(1, requests.get());
	}

	@Test
	public void failReplyReachesOnExceptionWithItsMessage() throws Exception {
		protocol("/fail", Protocol.CACHE_LEVEL_NONE).startTrans(listener());
		Object answer = next();
		assertTrue(answer instanceof WebAPIException);
		// The "result" text of a failed reply becomes the exception message.
		assertEquals("没有这个菜谱", ((Exception) answer).getMessage());
	}

	@Test
	public void diskCacheIsServedAfterANetworkFailure() throws Exception {
		// A unique path, so no disk entry from an earlier run exists.
		String url = Host.url(server, "/disk/" + System.nanoTime());
		Protocol first = new Protocol(app, url, null, new Param(), false, Protocol.CACHE_LEVEL_DISK);
		first.startTrans(listener());
		String fetched = ((SimpleBean) next()).result;
		Host.await(() -> first.getCacheByDisk() != null);
		// Stopping the server makes any further network call fail.
		server.stop(0);

		// Asked to skip the cache, the request goes to the network first, fails, and falls back.
		new Protocol(app, url, null, new Param(), false, Protocol.CACHE_LEVEL_DISK).startTrans(listener(), true);
		assertEquals(fetched, ((SimpleBean) next()).result);
		// Still 1: the second Protocol never reached a live server.
		assertEquals(1, requests.get());
	}

	@Test
	public void httpPostsTheFormBodyUnzipsTheReplyAndCountsTheBytes() throws Exception {
		long up = FlowRecord.getUp(app);
		long down = FlowRecord.getDown(app);
		// A null value is sent as an empty field, as the expected body shows.
		Param fields = new Param().append("keyword", "鸡蛋").append("user_id", null);
		new Protocol(app, Host.url(server, "/echo"), fields, new Param(), true, Protocol.CACHE_LEVEL_NONE).startTrans(listener());
		// The keyword goes out as its UTF-8 bytes, percent-encoded. The whole body is 35
		// characters, which is what the upload counter must grow by.
		String body = "keyword=%E9%B8%A1%E8%9B%8B&user_id=";
		String reply = ((SimpleBean) next()).result;
		assertEquals("POST application/x-www-form-urlencoded; charset=utf-8 " + body, reply);
		assertEquals(up + body.length(), FlowRecord.getUp(app));
		// The download counter grows by the length of the unzipped JSON, not by the compressed
		// bytes on the wire.
		assertEquals(down + ("{\"state\":\"success\",\"result\":\"" + reply + "\"}").length(), FlowRecord.getDown(app));

		// A reply said to be gzip that isn't is read whole as it is.
		protocol("/plain", Protocol.CACHE_LEVEL_NONE).startTrans(listener());
		assertEquals("plain", ((SimpleBean) next()).result);
	}

	@Test
	public void aConnectorOfLowerPriorityThanAllQueuedOnesStillRuns() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		Connector running = new Connector() {
			@Override
			public void process() {
				results.add("running");
				try {
					hold.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		};
		// This connector stays running until the finally block counts hold down.
		running.start(false);
		assertEquals("running", next());
		Connector low = new Connector() {
			@Override
			public void process() {
				results.add("low");
			}
		};
		low.setPriority(Connector.PRIORITY_LOW);
		low.start(false);
		try {
			// Asserted while the first connector is still held, so the low-priority one must run
			// without waiting for it.
			assertEquals("low", next());
		} finally {
			hold.countDown();
		}
	}
}
