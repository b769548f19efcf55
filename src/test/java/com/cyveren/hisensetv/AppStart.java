package com.cyveren.hisensetv;

import com.cyveren.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, for the README's start command (the test run leaves it out): the
 * replacement recipe server comes up, MainActivity runs in Robolectric on a Wi-Fi network, and
 * the texts that the screen shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.recipeServer();
		Host.wifi(RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the ingredients table to fill, so the printout includes the day's data and not
		// only the fixed labels.
		Host.await(() -> !Host.shownTexts(activity.findViewById(R.id.recommend_ingredients)).isEmpty());
		System.out.println("==== The screen shows ====");
		// Every text under the window, in the order shownTexts walks them.
		for (String text : Host.shownTexts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
