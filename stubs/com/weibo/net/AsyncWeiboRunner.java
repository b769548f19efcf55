/*
 * Stand-in for the Weibo SDK's request runner (sharing service, not rebuilt). It answers on a
 * worker thread, with no network, from the call's parameters and what its Weibo instance holds.
 */
package com.weibo.net;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	private final Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	/**
	 * The context and method arguments are ignored and nothing goes over the network, unlike the
	 * Weibo SDK, which sends the request with that HTTP method. Here the reply is built locally
	 * from the parameters and this Weibo's stored statuses and follows, and any URL outside the
	 * five handled endings fails with WeiboException.
	 */
	public void request(Context context, final String url, final WeiboParameters params, String method,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(url, params));
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	private String answer(String url, WeiboParameters params) throws IOException, WeiboException {
		if (!weibo.isSessionValid()) {
			throw new WeiboException("没有有效的授权");
		}
		String uid = params.values.get("uid");
		String status = params.values.get("status");
		try {
			synchronized (weibo) {
				if (url.endsWith("statuses/update.json") || url.endsWith("statuses/upload.json")) {
					String pic = params.values.get("pic");
					if (pic != null && !new File(pic).isFile()) {
						throw new FileNotFoundException(pic);
					}
					weibo.statuses.add(status);
					return new JSONObject().put("id", weibo.statuses.size()).put("text", status)
							.put("pic", pic == null ? "" : new File(pic).getName()).toString();
				} else if (url.endsWith("friendships/create.json")) {
					if (!weibo.follows.contains(uid)) {
						weibo.follows.add(uid);
					}
					return user(uid).put("screen_name", params.values.get("screen_name")).toString();
				} else if (url.endsWith("users/show.json")) {
					return user(uid).toString();
				} else if (url.endsWith("friendships/friends/ids.json")) {
					return new JSONObject().put("ids", new JSONArray(weibo.follows)).put("total_number", weibo.follows.size())
							.toString();
				} else if (url.endsWith("friendships/friends.json")) {
					JSONArray users = new JSONArray();
					for (String follow : weibo.follows) {
						users.put(user(follow));
					}
					return new JSONObject().put("users", users).put("total_number", users.length()).toString();
				}
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		throw new WeiboException("不支持的接口：" + url);
	}

	/** A user made from the uid: an even uid is female, an odd one male. */
	private static JSONObject user(String uid) throws JSONException, WeiboException {
		if (uid == null || !uid.matches("\\d+")) {
			throw new WeiboException("uid 无效：" + uid);
		}
		boolean female = Long.parseLong(uid) % 2 == 0;
		return new JSONObject().put("id", uid).put("name", "微博用户" + uid).put("screen_name", "微博用户" + uid)
				.put("gender", female ? "f" : "m").put("location", "用户" + uid + "的城市");
	}

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}
}
