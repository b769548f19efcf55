/*
 * Runs the app's Common helpers, and those of com.cyveren.helper.common.Common, against a
 * Robolectric activity. It covers the shared progress dialog and what cancelling it does to the
 * activity, and the network error handed to a UI handler. It also covers the SMS, phone, mail,
 * gallery and camera intents, and dp/px conversion at xhdpi. Results are read through Robolectric
 * shadows and the main looper is idled wherever work is posted.
 */
package com.cyveren.recipe.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	/**
	 * A fresh, fully set-up activity is built before each test, so finishing it in one test does
	 * not carry over to the next.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void oneProgressDialogShowsAndCloses() {
		// isProgressShowing and dismissProgress take no arguments, so Common keeps the dialog in
		// shared state between these calls.
		Common.showProgress(activity);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(Common.isProgressShowing());
		Common.dismissProgress();
		assertFalse(dialog.isShowing());
		assertFalse(Common.isProgressShowing());

		// With true, cancelling the dialog is expected to finish the activity. The main looper is
		// idled so that any work the cancel posted runs before the check.
		Common.showProgress(activity, true);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helperProgressCancelFinishesTheActivityWhenAsked() {
		// The helper's variant with false leaves the activity running after a cancel, while its
		// one-argument form, used at the end of this test, is expected to finish it.
		com.cyveren.helper.common.Common.showProgress(activity, false);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// The title-and-message overload is also expected to set the shared dialog that
		// isProgressShowing reports.
		com.cyveren.helper.common.Common.showProgress(activity, "标题", "内容");
		assertTrue(com.cyveren.helper.common.Common.isProgressShowing());
		com.cyveren.helper.common.Common.dismissProgress();
		assertFalse(com.cyveren.helper.common.Common.isProgressShowing());
		com.cyveren.helper.common.Common.showProgress(activity);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void networkErrorGoesToTheUiHandler() {
		List<Object> handed = new ArrayList<Object>();
		// The handler is bound to the main looper, so the message arrives only after idle. Its obj
		// is expected to be the activity that was passed in.
		Common.setUIHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handed.add(msg.obj);
			}
		});
		Common.showNetworkErrDialog(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity, handed.get(0));
	}

	@Test
	public void messagesCallsMailAndCameraStartTheirIntents() {
		// sendMessage is expected to return true, and the text goes out through SmsManager rather
		// than through a started activity.
		assertTrue(Common.sendMessage(activity, "10086", "晚饭吃红烧肉"));
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("晚饭吃红烧肉", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// Each of the following calls starts an activity. getNextStartedActivity hands them back
		// one at a time in order, so each call and its read must stay paired.
		Common.goSmsActivity("一起做饭", activity);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("一起做饭", sms.getStringExtra("sms_body"));
		Common.tel("10086", activity);
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
		Common.goMail("菜谱", "红烧肉的做法", activity);
		// The started intent carries the mail intent in its EXTRA_INTENT extra, so the text is
		// read from that inner intent.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("红烧肉的做法", mail.getStringExtra(Intent.EXTRA_TEXT));
		Common.openGallery(activity);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
		Common.takePicture(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void convertsWithTheDisplayDensity() {
		// xhdpi has a density of 2.0, so 10 dp gives 20 px. 15 px gives 7.5 dp, which is expected
		// as 7, so px2Dp truncates rather than rounds.
		assertEquals(20, Common.dp2Px(activity, 10));
		assertEquals(7, Common.px2Dp(activity, 15));
	}
}
