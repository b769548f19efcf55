/*
 * Wraps the Sina Weibo SDK in static calls that all share one Weibo instance. setConfig loads the
 * app key and secret from manifest meta-data, and reqAccessToken runs the authorization dialog and
 * stores the resulting token through SinaWeibo. The posting and lookup methods send asynchronous
 * API requests through AsyncWeiboRunner, and results reach callers only through listener
 * callbacks. Each public request first checks SinaWeibo.isTokenCorrect; when that check fails it
 * authorizes and then repeats or resumes the request from the completion callback. setConfig has
 * to run before reqAccessToken, because authorization reads CONSUMER_KEY and CONSUMER_SECRET.
 */
package com.cyveren.helper.social;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.cyveren.lib.util.ReflectionFactory;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;

import org.json.JSONObject;

public class WeiboHelper {
	/**
	 * Filled by setConfig from the manifest meta-data, and empty until then.
	 */
	public static String CONSUMER_KEY = "";
	public static String CONSUMER_SECRET = "";

	public static final String WEIBO_CAR_ACTIVITY_KEY = "weibo_car_activity";

	public static final String WEIBO_OAUTH_CALLBACK_KEY = "weibo_callback";

	/**
	 * One SDK instance is shared by authorization and by every request runner, so configuration
	 * set on it applies everywhere.
	 */
	private static Weibo weibo = Weibo.getInstance();

	/**
	 * Reads sina_weibo_key and sina_weibo_secret from this package's application meta-data. When
	 * there is no meta-data bundle, the NullPointerException is caught and both values stay
	 * unchanged. Because of the + "" concatenation, a missing key entry becomes the text "null",
	 * while a missing secret entry leaves CONSUMER_SECRET null.
	 */
	public static void setConfig(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			CONSUMER_KEY = bundle.getString("sina_weibo_key") + "";
			CONSUMER_SECRET = bundle.getString("sina_weibo_secret");
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Builds a fresh parameter set holding the SDK app key as source and the token currently held
	 * by the shared weibo instance; callers add their own fields after it.
	 */
	public static WeiboParameters getWeiboParameters() {
		WeiboParameters weiboParameters = new WeiboParameters();
		weiboParameters.add("source", Weibo.getAppKey());
		weiboParameters.add("access_token", weibo.getAccessToken().getToken());
		return weiboParameters;
	}

	public static void reqAccessToken(final Activity context, final RequestTokenListener callBack) {
		// Consumer config and redirect URL are applied again on every authorization, so values
		// loaded later by setConfig take effect.
		weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
		weibo.setRedirectUrl("http://www.recipes.example");
		weibo.authorize(context, new WeiboDialogListener() {

			@Override
			public void onWeiboException(WeiboException exception) {
				callBack.onFailed();
			}

			@Override
			public void onError(DialogError error) {
				callBack.onFailed();
			}

			@Override
			public void onComplete(Bundle values) {
				// The follow request is started before the returned token is stored, and its
				// outcome is ignored.
				followCyveren(context);
				String token = values.getString("access_token");
				// Pairs the returned token with the consumer secret.
				AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
				// expires_in is in seconds from now; the token keeps the time at which it expires, in ms.
				accessToken.setExpiresIn(String.valueOf(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000));
				// Token and uid are stored and saved before callBack.onCompleted, so callers that
				// retry their request from that callback find a stored token.
				SinaWeibo.setToken(accessToken);
				SinaWeibo.userId = values.getString("uid");
				SinaWeibo.saveToken(context);
				callBack.onCompleted();
			}

			// Cancelling the dialog reports nothing, so callBack gets neither onCompleted nor
			// onFailed.
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Sends a POST to the friendships/create endpoint with a fixed uid and screen name, using the
	 * shared token. All three listener methods are empty, so success and failure are both silent.
	 */
	public static void followCyveren(final Context context) {
		String url = "https://api.weibo.com/2/friendships/create.json";
		WeiboParameters weiboParameters = getWeiboParameters();
		weiboParameters.add("uid", "1234567890");
		weiboParameters.add("screen_name", "示例美食站");

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, weiboParameters, "POST", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(WeiboException e) {
			}

			@Override
			public void onComplete(String response) {
			}
		});
	}

	/**
	 * Posts status text plus the picture path to statuses/upload.json. The empty string return
	 * carries nothing; the outcome arrives only through listener.
	 */
	private static String upload(Context context, Weibo weibo, String source, String file, String status, AsyncWeiboRunner.RequestListener listener) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", listener);
		return "";
	}

	/**
	 * Same as upload without a picture, posting to statuses/update.json.
	 */
	private static String update(Context context, Weibo weibo, String source, String status, AsyncWeiboRunner.RequestListener listener) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", listener);
		return "";
	}

	public static void updateStatus(final Activity context, final String msg, final String picPath, final AsyncWeiboRunner.RequestListener listener) {
		// The toast is posted to the UI thread so that this method can also be called from a
		// background thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "正在分享到新浪微博", Toast.LENGTH_SHORT).show();
			}
		});
		if (SinaWeibo.isTokenCorrect(context)) {
			// A non-empty picPath selects upload; a null or empty path selects update with the
			// text alone.
			if (picPath != null && picPath.length() > 0) {
				try {
					upload(context, weibo, Weibo.getAppKey(), picPath, msg, listener);
				} catch (WeiboException e) {
					e.printStackTrace();
					listener.onError(e);
				}
			} else {
				try {
					update(context, weibo, Weibo.getAppKey(), msg, listener);
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}
		} else {
			// After a successful authorization the whole call runs again with the same arguments,
			// so the token check is repeated; a failed authorization reaches listener.onError as a
			// WeiboException.
			reqAccessToken(context, new RequestTokenListener() {// 对应用进行授权
				@Override
				public void onCompleted() {
					updateStatus(context, msg, picPath, listener);
				}

				@Override
				public void onFailed() {
					listener.onError(new WeiboException("授权失败"));
				}
			});
		}
	}

	/**
	 * Posts msg as a plain status through update, authorizing first when no valid token is stored,
	 * in the same way updateStatus handles its text-only case.
	 */
	public static void invite(final Activity context, final String msg, final AsyncWeiboRunner.RequestListener listener) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "正在发送邀请", Toast.LENGTH_SHORT).show();
			}
		});
		if (SinaWeibo.isTokenCorrect(context)) {
			try {
				update(context, weibo, Weibo.getAppKey(), msg, listener);
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		} else {
			reqAccessToken(context, new RequestTokenListener() {// 对应用进行授权
				@Override
				public void onCompleted() {
					invite(context, msg, listener);
				}

				@Override
				public void onFailed() {
					listener.onError(new WeiboException("授权失败"));
				}
			});
		}

	}

	public static void getUserInfo(final Activity context, final String userid, final RequestUserInfoListener listener) {
		// Shared by both paths below: it copies profile fields into SinaWeibo and saves them, then
		// hands the raw JSON on.
		AsyncWeiboRunner.RequestListener requestListener = new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onIOException(IOException e) {
				listener.onFailed();
			}

			@Override
			public void onError(WeiboException e) {
				listener.onFailed();
			}

			@Override
			public void onComplete(String response) {
				// Any failure while parsing or copying the fields is swallowed, and onCompleted
				// below still receives the raw response.
				try {
					UserMessage userMessage = (UserMessage) ReflectionFactory.create(new JSONObject(response), UserMessage.class);
					SinaWeibo.userNick = userMessage.name;
					// Only "f" maps to "0"; any other gender value, such as "m", maps to "1".
					SinaWeibo.gender = userMessage.gender.equals("f") ? "0" : "1";
					SinaWeibo.location = userMessage.location;
					SinaWeibo.saveToken(context);
				} catch (Exception e) {
				}
				listener.onCompleted(response);
			}
		};
		if (SinaWeibo.isTokenCorrect(context)) {
			WeiboParameters weiboParameters = getWeiboParameters();
			weiboParameters.add("uid", userid);
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			weiboRunner.request(context, "https://api.weibo.com/2/users/show.json", weiboParameters, "GET", requestListener);
		} else {
			reqAccessToken(context, new RequestTokenListener() {// 对应用进行授权
				@Override
				public void onCompleted() {
					WeiboParameters weiboParameters = getWeiboParameters();
					// After a fresh authorization the uid returned by that authorization is used
					// in place of userid.
					weiboParameters.add("uid", SinaWeibo.userId);
					AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
					weiboRunner.request(context, "https://api.weibo.com/2/users/show.json", weiboParameters, "GET", requestListener);
				}

				@Override
				public void onFailed() {
					listener.onFailed();
				}
			});
		}
	}

	/**
	 * Requests the id list of the accounts userid follows. After a fresh authorization the request
	 * is sent for SinaWeibo.userId, and an authorization failure reaches requestListener.onError.
	 */
	public static void getFriendsIds(final Activity context, final String userid, AsyncWeiboRunner.RequestListener requestListener) {
		if (SinaWeibo.isTokenCorrect(context)) {
			WeiboParameters weiboParameters = getWeiboParameters();
			weiboParameters.add("uid", userid);
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			weiboRunner.request(context, "https://api.weibo.com/2/friendships/friends/ids.json", weiboParameters, "GET", requestListener);
		} else {
			reqAccessToken(context, new RequestTokenListener() {// 对应用进行授权
				@Override
				public void onCompleted() {
					WeiboParameters weiboParameters = getWeiboParameters();
					weiboParameters.add("uid", SinaWeibo.userId);
					AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
					weiboRunner.request(context, "https://api.weibo.com/2/friendships/friends/ids.json", weiboParameters, "GET", requestListener);
				}

				@Override
				public void onFailed() {
					requestListener.onError(new WeiboException("授权失败"));
				}
			});
		}
	}

	public static void getFriends(final Activity context, final String userid, AsyncWeiboRunner.RequestListener requestListener) {
		if (SinaWeibo.isTokenCorrect(context)) {
			WeiboParameters weiboParameters = getWeiboParameters();
			weiboParameters.add("uid", userid);
			// Asks for up to 200 entries in one response.
			weiboParameters.add("count", "200");
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			weiboRunner.request(context, "https://api.weibo.com/2/friendships/friends.json", weiboParameters, "GET", requestListener);
		} else {
			reqAccessToken(context, new RequestTokenListener() {// 对应用进行授权
				@Override
				public void onCompleted() {
					WeiboParameters weiboParameters = getWeiboParameters();
					weiboParameters.add("uid", SinaWeibo.userId);
					weiboParameters.add("count", "200");
					AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
					weiboRunner.request(context, "https://api.weibo.com/2/friendships/friends.json", weiboParameters, "GET", requestListener);
				}

				@Override
				public void onFailed() {
					requestListener.onError(new WeiboException("授权失败"));
				}
			});
		}
	}

	/**
	 * Called by reqAccessToken: onCompleted after the token is stored, and onFailed on an SDK
	 * exception or a dialog error.
	 */
	public interface RequestTokenListener {
		void onCompleted();

		void onFailed();
	}

	public interface RequestUserInfoListener {
		void onCompleted(String response);

		void onFailed();
	}
}
