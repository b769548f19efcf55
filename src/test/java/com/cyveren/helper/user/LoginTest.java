/*
 * Drives the login flow against the local recipe server under Robolectric and checks two things:
 * what reaches the listener, and what the stored user holds afterwards. setUp starts the server
 * and builds a plain Activity on Wi-Fi. It then grants the phone-state permission, configures
 * WebAPI from that activity and clears UserInfo's static instance, so each test reads stored
 * preferences anew. Listener callbacks can arrive on another thread, so each one pushes a tagged
 * string into a bounded queue that the test thread polls with a timeout. The stored-login test
 * instead waits on the saved user id.
 */
package com.cyveren.helper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.cyveren.helper.WebAPI;
import com.cyveren.lib.util.SharePersistent;
import com.cyveren.testing.Host;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Activity activity;
	/**
	 * Each test expects one answer; with capacity two, a third add would throw
	 * IllegalStateException instead of blocking the callback thread.
	 */
	private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(2);

	@Before
	public void setUp() throws Exception {
		Host.recipeServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Host.wifi(activity);
		// Granted at install, as the manifest asks on the app's target SDK.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		WebAPI.setConfig(activity);
		// A fresh process: the stored user is read again.
		UserInfo.instance = null;
	}

	private LoginModel.LoginListener listener() {
		return new LoginModel.LoginListener() {
			@Override
			public void onSuccess(String userid) {
				// The "ok " and "failed " prefixes keep a success and a failure with the same text
				// apart; user 10001 arrives as "ok 10001".
				answers.add("ok " + userid);
			}

			@Override
			public void onFailed(String errorMsg) {
				answers.add("failed " + errorMsg);
			}
		};
	}

	@Test
	public void signInStoresTheUser() throws Exception {
		new LoginModel(activity, "cook@example.com", "secret123", listener()).login();
		// poll returns null after ten seconds with no answer, so a listener that never fires fails
		// this assertion instead of hanging the run.
		assertEquals("ok 10001", answers.poll(10, TimeUnit.SECONDS));
		// Dropping the cached instance makes getInstance rebuild the user from what login
		// persisted, not from the object login filled in memory.
		UserInfo.instance = null;
		UserInfo user = UserInfo.getInstance(activity);
		assertEquals("10001", user.userid);
		assertEquals("小厨", user.nick);
		assertEquals("1", user.gender);
		assertEquals("cook@example.com", user.email);
		assertTrue(user.userPhoto.endsWith("/images/green.png"));
	}

	@Test
	public void wrongPasswordReachesOnFailedWithTheServersMessage() throws Exception {
		new LoginModel(activity, "cook@example.com", "wrong", listener()).login();
		assertEquals("failed 密码错误", answers.poll(10, TimeUnit.SECONDS));
		// A user that was never stored reads back with an empty id, not a null one.
		assertTrue(UserInfo.getInstance(activity).userid.isEmpty());
	}

	@Test
	public void storedUserSignsInAgainAndIsDeleted() throws Exception {
		SharePersistent.getInstance().savePerference(activity, "user_email", "mama@example.com");
		SharePersistent.getInstance().savePerference(activity, "user_password", "love2cook");
		UserInfo user = UserInfo.getInstance(activity);
		user.login(activity);
		// The reply is saved on the network's thread; the id is saved after the nick.
		Host.await(() -> "10002".equals(SharePersistent.getInstance().getPerference(activity, "user_id")));
		assertEquals("10002", UserInfo.getInstance(activity).userid);
		assertEquals("家常妈妈", SharePersistent.getInstance().getPerference(activity, "user_nick"));

		// delete clears the in-memory id; the rebuilt instance below then finds email and id
		// empty, which shows the stored values were removed too.
		user.delete();
		assertNull(user.userid);
		UserInfo.instance = null;
		assertTrue(UserInfo.getInstance(activity).email.isEmpty());
		assertTrue(UserInfo.getInstance(activity).userid.isEmpty());
	}
}
