/*
 * Follows taps from MainActivity into RecipeListActivity, RecipeDetail and SearchActivity. Each
 * screen is started by passing the intent the previous screen started to AppHost.open. setUp
 * launches MainActivity with the recipe server before every test. openList waits until the list
 * shows a first page or a toast appears. The tests check the list intents' extras for type, title
 * and search key, paging forward and back, empty and offline searches, every part of the recipe
 * detail, search-box input handling, saved search suggestions and the title-bar back buttons.
 */
package com.cyveren.hisensetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.testing.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		main = AppHost.launchMain();
	}

	private static List<String> grid(Activity list) {
		// Texts of the current list page, in grid order.
		return Host.shownTexts(list.findViewById(R.id.grid_container));
	}

	/** The list once its first page has arrived, or a toast has told why none did. */
	private static RecipeListActivity openList(Intent intent) throws Exception {
		RecipeListActivity list = AppHost.open(intent);
		// A list that gets no results shows a toast instead of cells, so either outcome ends the
		// wait.
		Host.await(() -> !grid(list).isEmpty() || ShadowToast.getTextOfLatestToast() != null);
		return list;
	}

	private static Intent listIntent(int type, String key) {
		// The same word serves as both the title and the search key.
		return new Intent(RuntimeEnvironment.getApplication(), RecipeListActivity.class).putExtra("recipe_list_type", type)
				.putExtra("recipe_list_title", key).putExtra("recipe_list_search_key", key);
	}

	/**
	 * Depth-first collection of every ImageView under root; an ImageView's own children are not
	 * searched.
	 */
	private static List<ImageView> images(View root) {
		List<ImageView> images = new ArrayList<ImageView>();
		if (root instanceof ImageView) {
			images.add((ImageView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				images.addAll(images(((ViewGroup) root).getChildAt(i)));
			}
		}
		return images;
	}

	private static View firstCell(Activity page) {
		// The container's first child is the grid, whose first child is the first row; that row's
		// first child is the first cell.
		ViewGroup grid = (ViewGroup) ((ViewGroup) page.findViewById(R.id.grid_container)).getChildAt(0);
		return ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void tagTapRunsATagSearchIntoA4x3Grid() throws Exception {
		AppHost.tapTab(main, MainActivity.MAIN_ITEM_CATELOG);
		firstCell(main.get()).performClick();
		Intent intent = AppHost.started(main.get());
		// A catalog tag starts a list of type 1 with the tag as its key.
		assertEquals(1, intent.getIntExtra("recipe_list_type", -1));
		assertEquals("家常菜", intent.getStringExtra("recipe_list_search_key"));

		RecipeListActivity list = openList(intent);
		// A page holds 12 recipes: 3 rows of 4.
		assertEquals(12, grid(list).size());
		assertEquals("番茄炒蛋", grid(list).get(0));
		ViewGroup rows = (ViewGroup) ((ViewGroup) list.findViewById(R.id.grid_container)).getChildAt(0);
		assertEquals(3, rows.getChildCount());
		assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		List<ImageView> images = images(rows);
		// Images load after the texts, so every image in the rows is awaited until it shows a
		// server image.
		Host.await(() -> images.stream().allMatch(Host::showsServerImage));
		assertTrue(Host.shownTexts(list.getWindow().getDecorView()).contains("家常菜"));
	}

	@Test
	public void ingredientTapsRunAKeywordSearch() throws Exception {
		AppHost.tapTab(main, MainActivity.MAIN_ITEM_INGREDIENT);
		firstCell(main.get()).performClick();
		Intent intent = AppHost.started(main.get());
		// An ingredient cell on the ingredient tab starts a list of type 0.
		assertEquals(0, intent.getIntExtra("recipe_list_type", -1));
		assertEquals("猪肉", intent.getStringExtra("recipe_list_search_key"));
		assertEquals(Arrays.asList("鱼香肉丝", "麻婆豆腐", "青椒肉丝", "木须肉", "皮蛋瘦肉粥", "猪肉白菜饺子"), grid(openList(intent)));

		AppHost.tapTab(main, MainActivity.MAIN_ITEM_RECOMMEND);
		ViewGroup cells = main.get().findViewById(R.id.recommend_ingredients);
		// findViewById returns the first cell in the table that has this id.
		View cell = cells.findViewById(R.id.home_recommend_txt);
		cell.performClick();
		Intent fromRecommend = AppHost.started(main.get());
		assertEquals(RecipeListActivity.SEARCH_TYPE_INGREDIENT, fromRecommend.getIntExtra("recipe_list_type", -1));
		// The key sent is the text shown on the tapped cell.
		assertEquals(Host.shownTexts(cell).get(0), fromRecommend.getStringExtra("recipe_list_search_key"));
	}

	@Test
	public void arrowsPageForwardOverTheNetworkAndBackFromMemory() throws Exception {
		RecipeListActivity list = openList(listIntent(RecipeListActivity.SEARCH_TYPE_TAG, "家常菜"));
		View left = list.findViewById(R.id.left_arrow);
		View right = list.findViewById(R.id.right_arrow);
		List<String> first = grid(list);
		assertEquals(View.INVISIBLE, left.getVisibility());

		right.performClick();
		// The second page is fetched over the network, so the test waits until the grid differs
		// from the first page.
		Host.await(() -> !grid(list).equals(first));
		// 19 recipes carry the tag, so the second page is short and ends the paging.
		assertEquals(7, grid(list).size());
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, left.getVisibility());

		left.performClick();
		// No wait here: going back must show the first page at once, from what was kept of it.
		assertEquals(first, grid(list));
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void searchWithoutResultsOrWithoutServerSaysSo() throws Exception {
		openList(listIntent(RecipeListActivity.SEARCH_TYPE_KEYWORD, "巧克力"));
		// A search with no results toasts that nothing was found.
		assertEquals("没有找到相关菜谱", ShadowToast.getTextOfLatestToast());

		Host.stopRecipeServer();
		// With the server stopped, the request fails, a toast shows, and the right arrow stays
		// hidden because no page arrived.
		RecipeListActivity offline = openList(listIntent(RecipeListActivity.SEARCH_TYPE_KEYWORD, "排骨"));
		assertEquals("无法连接到网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.right_arrow).getVisibility());
	}

	@Test
	public void recipeTapFetchesTheDetailAndShowsEveryPart() throws Exception {
		RecipeListActivity list = openList(listIntent(RecipeListActivity.SEARCH_TYPE_TAG, "川菜"));
		firstCell(list).performClick();
		Intent intent = AppHost.started(list);
		assertEquals(RecipeDetail.class.getName(), intent.getComponent().getClassName());
		RecipeDetail detail = AppHost.open(intent);
		ListView rows = detail.findViewById(R.id.recipe_detail_list);
		Host.await(() -> rows.getAdapter() != null);
		// populateItems makes the ListView create its row views so that their texts can be read in
		// the host.
		shadowOf(rows).populateItems();
		List<String> shown = Host.shownTexts(detail.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("宫保鸡丁", "主料", "鸡胸 300克   |   花生 50克   ", "辅料", "做法",
				"1.鸡胸切丁，用料酒和淀粉腌十分钟。", "4.倒入料汁和花生，翻匀出锅。", "小贴士", "花生最后放才能保持酥脆。")));
		Host.await(() -> Host.showsServerImage(detail.findViewById(R.id.recipe_image)));

		// The detail screen for a recipe id that the server has no data for ends by finishing
		// itself.
		RecipeDetail missing = AppHost.open(new Intent(detail, RecipeDetail.class).putExtra("recipe_id", 9999));
		Host.await(missing::isFinishing);
	}

	@Test
	public void recommendImageOpensTheDaysRecipe() throws Exception {
		main.get().findViewById(R.id.recipe_image_container).performClick();
		RecipeDetail detail = AppHost.open(AppHost.started(main.get()));
		ListView rows = detail.findViewById(R.id.recipe_detail_list);
		// The rows are built from the intent the recommendation image started, and their title
		// matches the day's recipe name on the home screen.
		shadowOf(rows).populateItems();
		String day = ((TextView) main.get().findViewById(R.id.recipe_name)).getText().toString();
		assertEquals(day, ((TextView) detail.findViewById(R.id.recipe_name)).getText().toString());
		assertTrue(Host.shownTexts(rows).contains("小贴士"));
	}

	@Test
	public void searchScreenOpensAListForTheWord() throws Exception {
		AppHost.tapTab(main, MainActivity.MAIN_ITEM_CATELOG);
		ViewGroup titleRight = main.get().findViewById(R.id.title_bar_right_container);
		// The first child on the right of the title bar opens the search screen.
		titleRight.getChildAt(0).performClick();
		SearchActivity search = AppHost.open(AppHost.started(main.get()));
		EditText text = search.findViewById(R.id.search_text);

		// Input made only of spaces counts as empty: a toast shows and no list starts.
		text.setText("   ");
		search.findViewById(R.id.search_button).performClick();
		assertEquals("请输入要搜索的菜谱", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.started(search));

		text.setText("鸡翅");
		search.findViewById(R.id.search_button).performClick();
		Intent byButton = AppHost.started(search);
		assertEquals("鸡翅", byButton.getStringExtra("recipe_list_title"));
		assertEquals("鸡翅", byButton.getStringExtra("recipe_list_search_key"));

		// The first editor search action starts nothing; only the second starts the list, whose
		// results are then checked.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(AppHost.started(search));
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("可乐鸡翅"), grid(openList(AppHost.started(search))));
	}

	@Test
	public void systemSearchSearchesAndRemembersTheQuery() throws Exception {
		// An ACTION_SEARCH intent carrying SearchManager.QUERY, as the system search delivers it.
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), RecipeListActivity.class)
				.putExtra(SearchManager.QUERY, "土豆");
		assertEquals(Arrays.asList("地三鲜", "酸辣土豆丝"), grid(openList(intent)));
		// The prefix is passed as the selection argument, and the query saved by the earlier
		// search comes back in SUGGEST_COLUMN_TEXT_1.
		Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
				null, null, new String[] { "土" }, null);
		assertTrue(suggestions.moveToFirst());
		assertEquals("土豆", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
	}

	@Test
	public void backButtonsCloseTheirScreens() throws Exception {
		RecipeListActivity list = openList(listIntent(RecipeListActivity.SEARCH_TYPE_TAG, "凉菜"));
		((ViewGroup) list.findViewById(R.id.title_bar_left_container)).getChildAt(0).performClick();
		// The first child on the left of the title bar is the back button, and a click finishes
		// the screen.
		assertTrue(list.isFinishing());
		main.get().findViewById(R.id.recipe_image_container).performClick();
		RecipeDetail detail = AppHost.open(AppHost.started(main.get()));
		((ViewGroup) detail.findViewById(R.id.title_bar_left_container)).getChildAt(0).performClick();
		assertTrue(detail.isFinishing());
	}
}
