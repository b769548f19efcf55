/*
 * Stand-in for the recipe backend that the app and its libraries call, which can't be had here:
 * a small HTTP server on 127.0.0.1, JDK only, that answers from its own data file
 * (recipe-server/data.txt) and serves the placeholder images and the download that it names.
 * The README gives the command that starts it; tests start it in-process.
 */
package com.cyveren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class RecipeServer {
	/** The port of the HOST that the app's manifest names. */
	public static final int PORT = 8765;

	private final HttpServer server;
	private final String base;
	private final List<String[]> recipes = new ArrayList<String[]>();
	private final List<String[]> users = new ArrayList<String[]>();
	private final List<String[]> apps = new ArrayList<String[]>();
	/** Every ingredient name of the data, in order of appearance; an ingredient's id is its index plus one. */
	private final List<String> ingredients = new ArrayList<String>();

	public static void main(String[] args) throws IOException {
		RecipeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Recipe server on " + server.base);
	}

	public static RecipeServer start(int port) throws IOException {
		return new RecipeServer(port);
	}

	private RecipeServer(int port) throws IOException {
		for (String line : new String(read("data.txt"), StandardCharsets.UTF_8).split("\n")) {
			String[] f = line.split("\t");
			if (f[0].equals("recipe")) {
				recipes.add(f);
				for (String[] item : items(f[5] + ";" + f[6])) {
					if (!ingredients.contains(item[0])) {
						ingredients.add(item[0]);
					}
				}
			} else if (f[0].equals("user")) {
				users.add(f);
			} else if (f[0].equals("app")) {
				apps.add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = RecipeServer.class.getResourceAsStream("/recipe-server/" + name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		try {
			if (path.startsWith("/images/") || path.startsWith("/apps/")) {
				byte[] file = read(path.startsWith("/apps/") ? "app.apk" : "images/" + parts[2]);
				if (file == null) {
					fail(exchange, "没有这个文件");
				} else {
					send(exchange, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", file);
				}
				return;
			}
			Map<String, String> fields = fields(exchange);
			if (exchange.getRequestMethod().equals("POST") && !fields.containsKey("user_id")) {
				fail(exchange, "请求缺少 user_id");
			} else if (path.startsWith("/recipe/daily/")) {
				daily(exchange, parts[3]);
			} else if (path.startsWith("/recipe/keyword/")) {
				search(exchange, parts, fields.get("keyword"), false);
			} else if (path.startsWith("/recipe/tagsearch/")) {
				search(exchange, parts, fields.get("tag"), true);
			} else if (path.startsWith("/recipe/recipedetail/")) {
				String[] r = recipe(parts[3]);
				if (r == null) {
					fail(exchange, "没有这个菜谱");
				} else {
					success(exchange, "{\"recipe\":" + recipeJson(r, true) + "}");
				}
			} else if (path.startsWith("/pad/exchangeAPK/")) {
				exchangeApk(exchange, Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
			} else if (path.equals("/user/signin")) {
				signin(exchange, fields.get("email"), fields.get("password"));
			} else {
				fail(exchange, "不支持的请求：" + path);
			}
		} catch (RuntimeException e) {
			fail(exchange, "请求有误：" + e);
		}
	}

	private static Map<String, String> fields(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The day's recipe is picked from the date, so each date has its own. */
	private void daily(HttpExchange exchange, String date) throws IOException {
		LocalDate day = LocalDate.parse(date);
		String[] r = recipes.get((int) Math.floorMod(day.toEpochDay(), (long) recipes.size()));
		// The recipe's own ingredients first, then others of the data, to exactly six.
		LinkedHashSet<String> six = new LinkedHashSet<String>();
		for (String[] item : items(r[5] + ";" + r[6])) {
			six.add(item[0]);
		}
		six.addAll(ingredients);
		StringBuilder list = new StringBuilder();
		for (String name : new ArrayList<String>(six).subList(0, 6)) {
			list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(ingredients.indexOf(name) + 1)
					.append(",\"name\":").append(q(name)).append("}");
		}
		success(exchange, "{\"recipe\":" + recipeJson(r, true) + ",\"ingredients\":[" + list + "],\"display_name\":"
				+ q(r[2]) + ",\"news\":" + q(r[9]) + ",\"description\":" + q("今日推荐 · " + r[4].replace(",", " "))
				+ ",\"date\":" + q(date) + "}");
	}

	private void search(HttpExchange exchange, String[] parts, String word, boolean byTag) throws IOException {
		if (word == null || word.isEmpty()) {
			fail(exchange, byTag ? "请给出标签" : "请给出关键词");
			return;
		}
		int offset = Integer.parseInt(parts[3]);
		int num = Integer.parseInt(parts[4]);
		StringBuilder list = new StringBuilder();
		int found = 0;
		for (String[] r : recipes) {
			boolean match = byTag ? tagged(r, word) : r[2].contains(word) || hasIngredient(r, word);
			if (match && found++ >= offset && found <= offset + num) {
				list.append(list.length() == 0 ? "" : ",").append(recipeJson(r, false));
			}
		}
		success(exchange, "{\"recipes\":[" + list + "]}");
	}

	private void exchangeApk(HttpExchange exchange, int offset, int count) throws IOException {
		StringBuilder list = new StringBuilder();
		for (int i = offset; i < apps.size() && i < offset + count; i++) {
			String[] a = apps.get(i);
			list.append(list.length() == 0 ? "" : ",").append("{\"apk\":{\"name\":").append(q(a[2]))
					.append(",\"vendor\":").append(q(a[3])).append(",\"version\":").append(q(a[4]))
					.append(",\"title\":").append(q(a[5])).append(",\"content\":").append(q(a[6]))
					.append(",\"app_open_url\":").append(q(a[7])).append(",\"client\":").append(a[8])
					.append(",\"icon\":").append(q(image(a[9]))).append(",\"download_url\":")
					.append(q(base + "/apps/" + a[1] + ".apk")).append("}}");
		}
		success(exchange, "{\"apks\":[" + list + "]}");
	}

	private void signin(HttpExchange exchange, String email, String password) throws IOException {
		for (String[] u : users) {
			if (u[1].equals(email)) {
				if (!u[2].equals(password)) {
					fail(exchange, "密码错误");
				} else {
					success(exchange, "{\"userid\":" + q(u[3]) + ",\"nick\":" + q(u[4]) + ",\"gender\":" + u[5]
							+ ",\"email\":" + q(u[1]) + ",\"mobile\":" + q(u[6]) + ",\"user_photo\":" + q(image(u[7])) + "}");
				}
				return;
			}
		}
		fail(exchange, "用户不存在：" + email);
	}

	private static boolean tagged(String[] r, String tag) {
		return ("," + r[4] + ",").contains("," + tag + ",");
	}

	private static boolean hasIngredient(String[] r, String word) {
		for (String[] item : items(r[5] + ";" + r[6])) {
			if (item[0].contains(word)) {
				return true;
			}
		}
		return false;
	}

	private String[] recipe(String id) {
		for (String[] r : recipes) {
			if (r[1].equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** With full, the cooking steps come too; the first step shows the recipe's image. */
	private String recipeJson(String[] r, boolean full) {
		StringBuilder json = new StringBuilder("{\"cook_id\":" + r[1] + ",\"title\":" + q(r[2]) + ",\"photo_path\":"
				+ q(image(r[3])) + ",\"thumb_path\":" + q(image(r[3])) + ",\"tips\":" + q(r[8]) + ",\"major\":"
				+ itemsJson(r[5]) + ",\"minor\":" + itemsJson(r[6]) + ",\"tags\":[");
		String[] tags = r[4].split(",");
		for (int i = 0; i < tags.length; i++) {
			int count = 0;
			for (String[] other : recipes) {
				count += tagged(other, tags[i]) ? 1 : 0;
			}
			json.append(i == 0 ? "" : ",").append("{\"text\":").append(q(tags[i])).append(",\"count\":").append(count).append("}");
		}
		json.append("]");
		if (full) {
			String[] steps = r[7].split("\\|");
			json.append(",\"cookstep\":[");
			for (int i = 0; i < steps.length; i++) {
				json.append(i == 0 ? "" : ",").append("{\"position\":").append(i + 1).append(",\"content\":")
						.append(q(steps[i])).append(",\"image\":").append(q(i == 0 ? image(r[3]) : "")).append("}");
			}
			json.append("]");
		}
		return json.append("}").toString();
	}

	private String image(String name) {
		return base + "/images/" + name + ".png";
	}

	/** "鸡蛋:3个;番茄:2个" gives {鸡蛋, 3个} and {番茄, 2个}. */
	private static List<String[]> items(String text) {
		List<String[]> items = new ArrayList<String[]>();
		for (String item : text.split(";")) {
			if (!item.isEmpty()) {
				items.add(item.split(":", 2));
			}
		}
		return items;
	}

	private static String itemsJson(String text) {
		StringBuilder json = new StringBuilder("[");
		for (String[] item : items(text)) {
			json.append(json.length() == 1 ? "" : ",").append("{\"title\":").append(q(item[0])).append(",\"note\":")
					.append(q(item[1])).append("}");
		}
		return json.append("]").toString();
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void success(HttpExchange exchange, String result) throws IOException {
		send(exchange, "application/json; charset=utf-8",
				("{\"state\":\"success\",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static void fail(HttpExchange exchange, String message) throws IOException {
		send(exchange, "application/json; charset=utf-8",
				("{\"state\":\"fail\",\"result\":" + q(message) + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
