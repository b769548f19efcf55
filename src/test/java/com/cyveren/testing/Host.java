package com.cyveren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.lib.net.Protocol;
import com.cyveren.server.RecipeServer;
import com.cyveren.webapi.bean.Bean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Settings of the Robolectric host that the tests share: its network, its main looper, and small
 * HTTP servers on 127.0.0.1.
 */
public class Host {

	/**
	 * One server is shared by every test in the JVM, which is why both methods are synchronized.
	 */
	private static RecipeServer recipeServer;

	/** Starts the replacement recipe server on the manifest's HOST, once for all tests. */
	public static synchronized void recipeServer() throws IOException {
		if (recipeServer == null) {
			// The fixed PORT is used because the app's HOST names it. If another process holds the
			// port, HttpServer.create throws and no server is kept.
			recipeServer = RecipeServer.start(RecipeServer.PORT);
		}
	}

	/** Stops it, so the app finds no server; the next recipeServer() starts it again. */
	public static synchronized void stopRecipeServer() {
		if (recipeServer != null) {
			recipeServer.stop();
			recipeServer = null;
		}
	}

	/** Gives the host an active Wi-Fi network that has its type name, as a device's has. */
	public static void wifi(Context context) {
		network(context, ConnectivityManager.TYPE_WIFI, "WIFI", null);
	}

	/** Gives the host an active network with the type name and extra information (a mobile access point) that a device reports. */
	public static void network(Context context, int type, String typeName, String extraInfo) {
		// newInstance takes no type name or extra info, so both are set on NetworkInfo's private
		// fields by name. These names must match the platform class.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		ReflectionHelpers.setField(info, "mExtraInfo", extraInfo);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		// The deadline is checked before each idle, so a condition that never holds fails after
		// about ten seconds, not at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle() runs what background threads posted to the main thread. The sleep gives those
			// threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// This runs whatever the final change posted before the caller inspects views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A Protocol listener that puts each result, or the exception, into the queue. */
	public static Protocol.OnJsonProtocolResult into(BlockingQueue<Object> answers, Class<? extends Bean> type) {
		return new Protocol.OnJsonProtocolResult(type) {
			@Override
			public void onResult(Bean o) {
				// A BlockingQueue refuses null, so a null result throws here instead of being
				// queued.
				answers.add(o);
			}

			@Override
			public void onException(Exception e) {
				answers.add(e);
			}
		};
	}

	/** The queue's next answer; fails after ten seconds without one. */
	public static Object next(BlockingQueue<Object> answers) throws InterruptedException {
		// poll gives null only on timeout, since the queue can hold no null.
		Object o = answers.poll(10, TimeUnit.SECONDS);
		if (o == null) {
			throw new AssertionError("no answer");
		}
		return o;
	}

	/** True once the view shows a picture of the recipe server (64 px wide), not a placeholder. */
	public static boolean showsServerImage(ImageView image) {
		Drawable drawable = image.getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		// Only the server's pictures are 64 px wide, so any other bitmap or drawable counts as a
		// placeholder.
		return bitmap != null && bitmap.getWidth() == 64;
	}

	/** The texts of the text views (buttons included) under root that are shown, in layout order. */
	public static List<String> shownTexts(View root) {
		List<String> texts = new ArrayList<String>();
		// isShown() also requires every ancestor to be visible. Empty texts are left out.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Starts a server on 127.0.0.1 with a free port, serving every path with the handler. */
	public static HttpServer serve(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port. A backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		// The port is read back from the server, because it is only known after binding.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// The declared length must equal the bytes written; every reply has status 200.
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void replyJson(HttpExchange exchange, String json) throws IOException {
		// The bytes are UTF-8 to match the charset in the header.
		reply(exchange, "application/json; charset=utf-8", json.getBytes("utf-8"));
	}
}
