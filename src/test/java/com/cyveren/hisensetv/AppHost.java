package com.cyveren.hisensetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app's screens in the Robolectric host as the system would: MainActivity from its
 * launcher, and each started intent handed to the activity it names.
 */
public class AppHost {

	/** Wi-Fi on, the recipe server up, and MainActivity launched with the day's recipe shown. */
	public static ActivityController<MainActivity> launchMain() throws Exception {
		// Both are in place before setup(), so the activity starts with the network and the server
		// already up.
		Host.wifi(RuntimeEnvironment.getApplication());
		Host.recipeServer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView name = controller.get().findViewById(R.id.recipe_name);
		// Returns only once the recipe name shows text, so callers always get the loaded screen.
		Host.await(() -> name.getText().length() > 0);
		return controller;
	}

	/** Taps a bottom bar entry and hands MainActivity the intent it starts, as its single-top launch does. */
	public static void tapTab(ActivityController<MainActivity> controller, int index) {
		ViewGroup bar = controller.get().findViewById(R.id.bottom_bar);
		bar.getChildAt(index).findViewById(R.id.bottom_button).performClick();
		// newIntent delivers to the running MainActivity instead of building a new one, so each
		// tab's page and its paging position are kept.
		controller.newIntent(started(controller.get()));
	}

	/**
	 * Each call consumes one started intent, and it returns null when none is pending.
	 */
	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the activity that the intent names and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name its component. The cast is unchecked, so a wrong T only fails where
		// the result is used as that type.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
