/*
 * Covers MainActivity's home screen with the recipe server up and down. It checks tab switching
 * through the bottom bar, paging of the tag and ingredient grids in pages of 24, cell fit on a
 * TV-sized screen, and the exit confirmation on back. launch goes through AppHost, which waits for
 * the day's recipe name and then stores the controller and activity in the fields. tapTab clicks a
 * bottom-bar entry and feeds the started intent back through newIntent, so the same activity
 * instance switches pages. shownGrid reads the texts under grid_container, which holds whichever
 * tab's grid is current.
 */
package com.cyveren.hisensetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.hisensetv.widget.TableWidget;
import com.cyveren.testing.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private TextView recipeName() {
		return activity.findViewById(R.id.recipe_name);
	}

	private void launch() throws Exception {
		controller = AppHost.launchMain();
		activity = controller.get();
	}

	private void tapTab(int index) {
		AppHost.tapTab(controller, index);
	}

	private List<String> shownGrid() {
		return Host.shownTexts(activity.findViewById(R.id.grid_container));
	}

	@Test
	public void launchShowsTheDaysRecipeFromTheServer() throws Exception {
		launch();
		// The decor view's texts include the title bar and bottom bar labels as well as the
		// recommendation.
		List<String> shown = Host.shownTexts(activity.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("小厨菜谱", "推荐", "分类", "食材")));
		TableWidget ingredients = activity.findViewById(R.id.recommend_ingredients);
		// The recommendation table shows exactly six ingredient texts.
		assertEquals(6, Host.shownTexts(ingredients).size());
		String day = recipeName().getText().toString();
		assertTrue(shown.contains(day));
		// The lunar date is visible with server data and invisible with the bundled data, as the
		// next test checks.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lunar_date).getVisibility());
	}

	@Test
	public void launchWithoutTheServerShowsTheBundledRecommendation() {
		// Wi-Fi is set and the server stopped before the activity is built, so its first request
		// fails and the bundled recommendation is used.
		Host.wifi(RuntimeEnvironment.getApplication());
		Host.stopRecipeServer();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.await(() -> recipeName().getText().length() > 0);
		assertEquals("宫保鸡丁", recipeName().getText().toString());
		assertEquals(Arrays.asList("鸡胸", "花生", "干辣椒", "花椒", "葱", "黄瓜"),
				Host.shownTexts(activity.findViewById(R.id.recommend_ingredients)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lunar_date).getVisibility());
	}

	@Test
	public void bottomBarSwitchesTabsAndEachKeepsItsPage() throws Exception {
		launch();
		// The recommendation table's root is kept so that, after the round of tabs, the table can
		// be shown to sit under the same root.
		View recommendPage = activity.findViewById(R.id.recommend_ingredients).getRootView();
		tapTab(MainActivity.MAIN_ITEM_CATELOG);
		assertEquals("家常菜", shownGrid().get(0));
		activity.findViewById(R.id.right_arrow).performClick();
		// One right click moves the catalog to its second page.
		assertEquals("粤菜", shownGrid().get(0));

		tapTab(MainActivity.MAIN_ITEM_INGREDIENT);
		assertEquals("猪肉", shownGrid().get(0));
		tapTab(MainActivity.MAIN_ITEM_CATELOG);
		// Returning to the catalog shows its second page again, so each tab keeps its page
		// position across switches.
		assertEquals("粤菜", shownGrid().get(0));
		tapTab(MainActivity.MAIN_ITEM_RECOMMEND);
		assertTrue(activity.findViewById(R.id.recipe_name).isShown());
		assertEquals(recommendPage, activity.findViewById(R.id.recommend_ingredients).getRootView());
	}

	@Test
	public void arrowsPageThroughGridsOf24() throws Exception {
		launch();
		tapTab(MainActivity.MAIN_ITEM_CATELOG);
		View left = activity.findViewById(R.id.left_arrow);
		View right = activity.findViewById(R.id.right_arrow);
		// On the first page the left arrow is hidden.
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(24, shownGrid().size());
		right.performClick();
		right.performClick();
		// 52 tags: 24, 24 and 4.
		assertEquals(Arrays.asList("户外野炊", "产妇食谱", "深夜食堂", "二人世界"), shownGrid());
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, left.getVisibility());
		// A further right click on the last page leaves the 4 tags in place.
		right.performClick();
		assertEquals(4, shownGrid().size());
		left.performClick();
		left.performClick();
		assertEquals("家常菜", shownGrid().get(0));
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		tapTab(MainActivity.MAIN_ITEM_INGREDIENT);
		View ingredientsRight = activity.findViewById(R.id.right_arrow);
		// Eleven clicks move from page one to page twelve, the last.
		for (int i = 0; i < 11; i++) {
			ingredientsRight.performClick();
		}
		// 278 ingredients: eleven grids of 24, then 14.
		assertEquals(14, shownGrid().size());
		assertEquals(View.INVISIBLE, ingredientsRight.getVisibility());
	}

	@Test
	@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
	public void onATvScreenEveryTagAndRecommendedIngredientShowsWhole() throws Exception {
		launch();
		TableWidget ingredients = activity.findViewById(R.id.recommend_ingredients);
		// The 120dp cell width in pixels at the screen's density; xhdpi gives a density of 2.0, so
		// 240 pixels.
		int cellWidth = Math.round(120 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < 6; i++) {
			assertEquals(cellWidth, ingredients.getTableItemAt(i).findViewById(R.id.home_recommend_txt).getWidth());
		}

		tapTab(MainActivity.MAIN_ITEM_CATELOG);
		// Idling the main looper runs the pending layout, so widths and positions are final before
		// they are measured.
		ShadowLooper.idleMainLooper();
		View container = activity.findViewById(R.id.grid_container);
		int[] at = new int[2];
		container.getLocationInWindow(at);
		// The container's right edge in window coordinates; no tag cell may extend past it.
		int right = at[0] + container.getWidth();
		List<View> cells = new ArrayList<View>();
		collect(container, cells);
		assertEquals(24, cells.size());
		for (View cell : cells) {
			cell.getLocationInWindow(at);
			assertTrue(at[0] + cell.getWidth() <= right);
		}
	}

	/**
	 * Depth-first walk that collects views with id item_text and does not descend into a match.
	 */
	private static void collect(View root, List<View> cells) {
		if (root.getId() == R.id.item_text) {
			cells.add(root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				collect(((ViewGroup) root).getChildAt(i), cells);
			}
		}
	}

	private void pressBack() {
		// A down event followed by an up event, as a real key press sends them, whichever one the
		// activity acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		launch();
		pressBack();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The negative button closes the dialog without finishing the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.await(() -> !dialog.isShowing());
		assertFalse(activity.isFinishing());

		pressBack();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A second back press opens the dialog again; its positive button, checked by label,
		// finishes the activity.
		assertEquals("退出", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> activity.isFinishing());
	}
}
