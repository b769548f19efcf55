/*
 * Stand-in for the QQ SDK's open API (sign-in and sharing service, not rebuilt). With no network,
 * it answers on a worker thread from the tokens that TAuthView issued and from each call's
 * arguments, and keeps what is shared.
 */
package com.tencent.tauth;

import android.os.Bundle;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TencentOpenAPI {
	/** Issued tokens and the open id of each. */
	private static final Map<String, String> tokens = new HashMap<String, String>();
	static final List<Bundle> shared = new ArrayList<Bundle>();

	static synchronized String issue(String clientId, String scope) {
		String token = clientId + "-qq-token-" + (tokens.size() + 1);
		tokens.put(token, "openid-" + clientId + "-" + (tokens.size() + 1));
		return token;
	}

	private interface Answer {
		Object get() throws Exception;
	}

	private static void answer(final String token, final String openId, final Callback callback, final Answer answer) {
		new Thread() {
			@Override
			public void run() {
				String owner;
				synchronized (TencentOpenAPI.class) {
					owner = tokens.get(token);
				}
				if (owner == null || (openId != null && !owner.equals(openId))) {
					callback.onFail(100014, "access token 无效");
					return;
				}
				try {
					callback.onSuccess(answer.get());
				} catch (Exception e) {
					callback.onFail(100000, e.getMessage());
				}
			}
		}.start();
	}

	public static void openid(String token, Callback callback) {
		answer(token, null, callback, () -> new OpenId(tokens.get(token)));
	}

	public static void userInfo(String token, String appId, String openId, Callback callback) {
		answer(token, openId, callback, () -> new JSONObject().put("ret", 0).put("nickname", "QQ用户" + openId.hashCode() % 1000)
				.put("openid", openId).toString());
	}

	public static void addShare(String token, String appId, String openId, final Bundle bundle, Callback callback) {
		answer(token, openId, callback, () -> {
			if (bundle.getString("title") == null || bundle.getString("url") == null) {
				throw new IllegalArgumentException("分享需要标题和链接");
			}
			synchronized (TencentOpenAPI.class) {
				shared.add(bundle);
				return new JSONObject().put("ret", 0).put("share_id", shared.size()).toString();
			}
		});
	}

	public static void uploadPic(String token, String appId, String openId, final Bundle bundle, Callback callback) {
		answer(token, openId, callback, () -> {
			byte[] picture = bundle.getByteArray("picture");
			if (picture == null || picture.length == 0) {
				throw new IllegalArgumentException("没有图片");
			}
			synchronized (TencentOpenAPI.class) {
				shared.add(bundle);
				return new JSONObject().put("ret", 0).put("albumid", openId).put("size", picture.length)
						.put("title", bundle.getString("title")).toString();
			}
		});
	}
}
