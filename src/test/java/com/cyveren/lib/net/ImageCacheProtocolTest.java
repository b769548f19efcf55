/*
 * Runs an image through ImageViewHolder and ImageCacheProtocol against a local HTTP server that
 * counts requests and returns a 40 by 20 red PNG. The first load arrives asynchronously. Later
 * loads of the same URL come from the disk cache without a second request. A new URL fetched
 * through startTransSynchronized costs exactly one more request.
 */
package com.cyveren.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.testing.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheProtocolTest {

	/**
	 * Returns the bitmap a view shows, or null while it holds no BitmapDrawable.
	 */
	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void imageIsLoadedIntoTheViewAndServedFromTheDiskCacheNextTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.wifi(app);
		// Each test has its own external storage, as a fresh process would find it.
		ReflectionHelpers.setStaticField(ImageCacheProtocol.class, "imgCache", null);
		Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = Host.serve(exchange -> {
			requests.incrementAndGet();
			Host.reply(exchange, "image/png", png.toByteArray());
		});
		try {
			// The nanoTime in the path makes the URL new on every run, so no earlier disk entry
			// can answer it.
			String url = Host.url(server, "/photo/" + System.nanoTime() + ".png");
			ImageView first = new ImageView(app);
			new ImageViewHolder(first, 0).request(app, url, 40, true);
			Host.await(() -> shown(first) != null);
			assertEquals(Color.RED, shown(first).getPixel(5, 5));

			ImageView second = new ImageView(app);
			new ImageViewHolder(second, 0).request(app, url, 40, true);
			// Checked with no wait: a cached image reaches the second view within the request
			// call.
			assertEquals(40, shown(second).getWidth());

			ImageView third = new ImageView(app);
			new ImageCacheProtocol(app, url, 40).startTrans(third);
			Host.await(() -> shown(third) != null);
			// Three loads of one URL made a single request.
			assertEquals(1, requests.get());
			assertTrue(ImageCacheProtocol.contains(app, url));

			// Synchronized, an image that is not cached yet is downloaded and still reaches its view.
			ImageView fourth = new ImageView(app);
			new ImageCacheProtocol(app, url + "?sync", 40).startTransSynchronized(fourth);
			Host.await(() -> shown(fourth) != null);
			// The "?sync" query makes a different URL, so it missed the cache and the count rises
			// to 2.
			assertEquals(2, requests.get());
		} finally {
			server.stop(0);
		}
	}
}
