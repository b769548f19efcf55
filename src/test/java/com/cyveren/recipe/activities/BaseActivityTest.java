/*
 * Result observers are registered on BaseActivity itself through the class methods add and remove,
 * so they are shared by every activity instance. The test registers observers for two request
 * codes and delivers a result through one activity and later through another. Each result must
 * reach the observers of its code in the order they were added, with a duplicate add giving a
 * single call.
 */
package com.cyveren.recipe.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyveren.hisensetv.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private final List<String> calls = new ArrayList<String>();

	/**
	 * The observer records its name, the request code and the "path" extra, so the expected
	 * strings show who received which result.
	 */
	private BaseActivity.ActivityResultCallBack observer(String name, int code) {
		return new BaseActivity.ActivityResultCallBack() {
			@Override
			public int getRequestCode() {
				return code;
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				calls.add(name + " " + requestCode + " " + data.getStringExtra("path"));
			}
		};
	}

	/**
	 * The activity starts a content request under requestCode, and Robolectric then hands it back
	 * RESULT_OK with a "path" extra. This drives the activity's own onActivityResult.
	 */
	private static void result(BaseActivity activity, int requestCode, String path) {
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(picker, requestCode);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	@Test
	public void resultsReachTheObserversOfTheirRequestCodeFromAnyActivity() {
		BaseActivity.ActivityResultCallBack photo = observer("photo", 7);
		BaseActivity.ActivityResultCallBack avatar = observer("avatar", 7);
		BaseActivity.ActivityResultCallBack other = observer("other", 8);
		// photo is added twice, but the expected list has it only once.
		BaseActivity.add(photo);
		BaseActivity.add(photo);
		BaseActivity.add(avatar);
		BaseActivity.add(other);
		// The observers live on the class rather than on an activity, so the finally block removes
		// them even when an assertion fails.
		try {
			BaseActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
			BaseActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
			// Code 7 reaches photo and then avatar, while other, registered under 8, stays silent.
			result(second, 7, "a.jpg");
			assertEquals(Arrays.asList("photo 7 a.jpg", "avatar 7 a.jpg"), calls);

			// Once photo is removed, a result through the first activity reaches only avatar.
			BaseActivity.remove(photo);
			calls.clear();
			result(first, 7, "b.jpg");
			assertEquals(Arrays.asList("avatar 7 b.jpg"), calls);
		} finally {
			BaseActivity.remove(photo);
			BaseActivity.remove(avatar);
			BaseActivity.remove(other);
		}
	}
}
