/*
 * Exercises the Weibo, QQ Zone and Renren helpers under Robolectric. Asynchronous listeners put
 * their answers into one bounded queue. Each test polls that queue with a ten-second limit, so an
 * answer that never comes fails the test instead of hanging it. setUp configures the helpers with
 * a fresh activity and clears the in-memory Weibo token and the QZone instance.
 */
package com.cyveren.helper.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyveren.lib.util.SharePersistent;
import com.cyveren.testing.Host;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.view.RenrenWidgetListener;
import com.tencent.tauth.TAuthView;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private Activity activity;
	/**
	 * Capacity 4 bounds how many answers may wait unread; add throws IllegalStateException once it
	 * is full.
	 */
	private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(4);

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WeiboHelper.setConfig(activity);
		RenrenHelper.setConfig(activity);
		// A fresh process: no Weibo session in memory and no QQ instance yet.
		Weibo.getInstance().setAccessToken(null);
		// Setting the static field back to null keeps a QZone object from an earlier test from
		// carrying over.
		ReflectionHelpers.setStaticField(QZone.class, "instance", null);
	}

	private AsyncWeiboRunner.RequestListener weiboListener() {
		// Successes, IO errors and Weibo errors all go into the same queue, and readers tell them
		// apart by type.
		return new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String response) {
				answers.add(response);
			}

			@Override
			public void onIOException(IOException e) {
				answers.add(e);
			}

			@Override
			public void onError(WeiboException e) {
				answers.add(e);
			}
		};
	}

	private WeiboHelper.RequestUserInfoListener userInfoListener() {
		return new WeiboHelper.RequestUserInfoListener() {
			@Override
			public void onCompleted(String response) {
				answers.add(response);
			}

			@Override
			public void onFailed() {
				// A failure is queued as the text "failed", which nextJson turns into an
				// AssertionError.
				answers.add("failed");
			}
		};
	}

	private JSONObject nextJson() throws Exception {
		// poll returns null after ten seconds without an answer; null is not a String, so a
		// timeout also ends in an AssertionError carrying null.
		Object answer = answers.poll(10, TimeUnit.SECONDS);
		if (!(answer instanceof String)) {
			throw new AssertionError(answer);
		}
		return new JSONObject((String) answer);
	}

	private void signInToWeibo() throws Exception {
		WeiboHelper.reqAccessToken(activity, new WeiboHelper.RequestTokenListener() {
			@Override
			public void onCompleted() {
				answers.add("signed in");
			}

			@Override
			public void onFailed() {
				answers.add("failed");
			}
		});
		// Anything but "signed in" within ten seconds fails here.
		assertEquals("signed in", answers.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void weiboSignInSavesTheTokenAndSurvivesARestart() throws Exception {
		signInToWeibo();
		String token = Weibo.getInstance().getAccessToken().getToken();
		// The token is expected to begin with this prefix, to be saved under sina_weibo_token, and
		// to have the user id saved under sina_weibo_userid.
		assertTrue(token.startsWith("tv_weibo_key-token-"));
		assertEquals(token, SharePersistent.getInstance().getPerference(activity, "sina_weibo_token"));
		assertEquals(SinaWeibo.userId, SharePersistent.getInstance().getPerference(activity, "sina_weibo_userid"));

		// Clearing the in-memory token shows that isTokenCorrect and getToken fall back to the
		// saved preference.
		Weibo.getInstance().setAccessToken(null);
		assertTrue(SinaWeibo.isTokenCorrect(activity));
		assertEquals(token, SinaWeibo.getToken(activity).getToken());

		SinaWeibo.deleteToken(activity);
		assertFalse(SinaWeibo.isTokenCorrect(activity));
	}

	@Test
	public void weiboPostsSignInFirstAndCarryTheirPicture() throws Exception {
		// No sign-in comes first, so the test expects updateStatus to sign in by itself, post, and
		// leave a valid token.
		WeiboHelper.updateStatus(activity, "今天做了红烧肉", null, weiboListener());
		assertEquals("今天做了红烧肉", nextJson().getString("text"));
		assertTrue(SinaWeibo.isTokenCorrect(activity));

		File picture = File.createTempFile("dish", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2 });
		WeiboHelper.updateStatus(activity, "配图", picture.getPath(), weiboListener());
		// The reply names the uploaded picture by its file name.
		assertEquals(picture.getName(), nextJson().getString("pic"));
		WeiboHelper.invite(activity, "一起来用小厨菜谱", weiboListener());
		assertEquals("一起来用小厨菜谱", nextJson().getString("text"));
		// The invite's toast is checked through Host.await instead of at once.
		Host.await(() -> "正在发送邀请".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void weiboUserAndFriends() throws Exception {
		signInToWeibo();
		WeiboHelper.getUserInfo(activity, "2024", userInfoListener());
		// The reply is only checked to be JSON; the test then reads the fields that getUserInfo is
		// expected to copy into SinaWeibo.
		nextJson();
		assertEquals("微博用户2024", SinaWeibo.userNick);
		assertEquals("0", SinaWeibo.gender);
		assertEquals("用户2024的城市", SinaWeibo.location);

		// Signing in follows the site's own account.
		WeiboHelper.getFriendsIds(activity, SinaWeibo.userId, weiboListener());
		assertEquals("1234567890", nextJson().getJSONArray("ids").getString(0));
		WeiboHelper.getFriends(activity, SinaWeibo.userId, weiboListener());
		assertEquals("微博用户1234567890", nextJson().getJSONArray("users").getJSONObject(0).getString("name"));

		SinaWeibo.deleteToken(activity);
		// With the token deleted, a direct request to the status update address is expected to
		// fail with WeiboException, not with an IO error.
		new AsyncWeiboRunner(Weibo.getInstance()).request(activity, Weibo.SERVER + "statuses/update.json",
				new com.weibo.net.WeiboParameters(), "POST", weiboListener());
		assertTrue(answers.poll(10, TimeUnit.SECONDS) instanceof WeiboException);
	}

	@Test
	public void weiboCallsTellOfAFailedSignIn() throws Exception {
		// Without the app key the sign-in fails, and each call says so.
		WeiboHelper.CONSUMER_KEY = "";
		WeiboHelper.getUserInfo(activity, "2024", userInfoListener());
		// getUserInfo reports the failed sign-in through onFailed, while the friend calls report
		// it as a WeiboException.
		assertEquals("failed", answers.poll(10, TimeUnit.SECONDS));
		WeiboHelper.getFriendsIds(activity, "2024", weiboListener());
		assertTrue(answers.poll(10, TimeUnit.SECONDS) instanceof WeiboException);
		WeiboHelper.getFriends(activity, "2024", weiboListener());
		assertTrue(answers.poll(10, TimeUnit.SECONDS) instanceof WeiboException);
	}

	@Test
	public void qzoneSignsInSharesAndLogsOut() throws Exception {
		QZone qzone = QZone.getInstance(activity);
		qzone.auth(new QZone.OAuthListener() {
			@Override
			public void onCompelete() {
				answers.add("signed in");
			}

			@Override
			public void onFailed() {
				answers.add("failed");
			}
		});
		// auth starts an activity, and the test builds that started TAuthView from its intent so
		// the sign-in page runs and calls back.
		Robolectric.buildActivity(TAuthView.class, shadowOf(activity).getNextStartedActivity()).setup();
		// The callback may come after setup returns, so the queue is read only once it holds an
		// answer.
		Host.await(() -> !answers.isEmpty());
		assertEquals("signed in", answers.poll());
		assertTrue(qzone.satisfyConditions());
		// The open id is expected both in memory and under qzone_open_id in the preferences.
		assertEquals(qzone.mOpenId, SharePersistent.getInstance().getPerference(activity, "qzone_open_id"));

		qzone.share("红烧肉", "http://127.0.0.1:8765/recipe/1006", "好吃", "浓油赤酱", "");
		Host.await(() -> "成功分享到QQ空间".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts lets the next wait see only the upload's own success toast, not the
		// one left by the share.
		ShadowToast.reset();
		File picture = File.createTempFile("dish", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		qzone.uploadPic(picture.getPath(), "晚饭", "红烧肉", 39.9, 116.4);
		Host.await(() -> "成功分享到QQ空间".equals(ShadowToast.getTextOfLatestToast()));
		qzone.getUserInfo(new QZone.TencentOpenAPICallBack() {
			@Override
			public void onSuccess(Object obj) {
				answers.add(obj);
			}

			@Override
			public void onFail(int ret, String msg) {
				answers.add(msg);
			}
		});
		// getUserInfo passes JSON text to onSuccess, and its openid must match the signed-in open
		// id.
		assertEquals(qzone.mOpenId, new JSONObject((String) answers.poll(10, TimeUnit.SECONDS)).getString("openid"));

		qzone.logout();
		// logout is expected to clear what satisfyConditions checks.
		assertFalse(qzone.satisfyConditions());
	}

	@Test
	public void renrenFeedDialogGetsTheParams() {
		assertEquals("200001", RenrenHelper.API_ID);
		Renren renren = new Renren(RenrenHelper.API_KEY, RenrenHelper.API_SECRET, RenrenHelper.API_ID, activity);
		RenrenWidgetListener listener = new RenrenWidgetListener() {
			@Override
			public void onComplete(Bundle values) {
				answers.add(values);
			}

			@Override
			public void onError(Bundle values) {
				answers.add("error " + values.getString("error"));
			}
		};
		RenrenHelper.publishFeed(activity, renren, "http://127.0.0.1:8765/recipe/1006", "去看看", "红烧肉", "http://127.0.0.1:8765",
				"浓油赤酱", "http://127.0.0.1:8765/images/brown.png", 3, listener);
		// A plain poll with no wait is used here, so publishFeed is expected to report before it
		// returns.
		Bundle feed = (Bundle) answers.poll();
		assertEquals("feed", feed.getString("action"));
		assertEquals("红烧肉", feed.getString("name"));
		assertEquals("200001", feed.getString("app_id"));
		RenrenHelper.getUserInfo(activity, renren, "u", "a", "n", "l", "d", "i", 4, listener);
		// The test expects the last argument of getUserInfo to come back as the dialog id.
		assertEquals(4, ((Bundle) answers.poll()).getInt("dialog_id"));
	}
}
