/*
 * Checks the file-backed Repository and the app's singleton repositories for favourite recipes,
 * alarms, ingredient lists and seen broadcasts. Repository is reopened on the same path after each
 * change, so every assertion on it tests what was written to disk. The asserts cover keys listed
 * newest first, a re-added entry moving to the front with its new value, an empty key being
 * refused, and removal lasting through a reload.
 */
package com.cyveren.lib.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyveren.helper.bean.BroadcastBean;
import com.cyveren.helper.repository.AppBroadcastRespository;
import com.cyveren.recipe.bean.AlarmBean;
import com.cyveren.recipe.bean.RecipeList.Recipe;
import com.cyveren.recipe.repository.AlarmRespository;
import com.cyveren.recipe.repository.IngredientsListRespository;
import com.cyveren.recipe.repository.RecipeRespository;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	private static Recipe recipe(int id, String title) {
		Recipe r = new Recipe();
		r.cook_id = id;
		r.title = title;
		return r;
	}

	@Test
	public void storesListsNewestFirstAndRemovesAcrossReloads() throws Exception {
		String path = new File(folder.getRoot(), "store").getPath();
		Repository repository = new Repository(path);
		assertTrue(repository.addEntry("a", "first"));
		assertTrue(repository.addEntry("b", "second"));
		// Adding "a" again replaces "first" with "again" and moves "a" ahead of "b".
		assertTrue(repository.addEntry("a", "again"));
		// An empty key is refused and stores nothing.
		assertFalse(repository.addEntry("", "nameless"));
		// Read through a new instance, so the order comes from the stored file.
		assertEquals(Arrays.asList("b", "a"), new Repository(path).keys());
		assertEquals("again", new Repository(path).getEntry("a"));

		repository.remove("a");
		Repository reloaded = new Repository(path);
		assertEquals(Arrays.asList("b"), reloaded.keys());
		assertNull(reloaded.getEntry("a"));
		assertFalse(reloaded.has("a"));
	}

	@Test
	public void favouritesAreSavedAndRemoved() {
		RecipeRespository favourites = RecipeRespository.getInstance(app);
		// The recipe is found again by its cook_id, here 7001.
		favourites.saveFavoriteRecipe(recipe(7001, "番茄炒蛋"));
		assertEquals("番茄炒蛋", favourites.getRecipe(7001).title);
		assertEquals("番茄炒蛋", favourites.getFavorRecipes(0, 20).get(0).title);
		// Removal is by a fresh Recipe with the same id, not the same object.
		favourites.removeFavorite(recipe(7001, "番茄炒蛋"));
		assertNull(favourites.getRecipe(7001));
	}

	@Test
	public void alarmsGetCountingRequestCodesAndAreStored() {
		AlarmRespository alarms = AlarmRespository.getInstance(app);
		AlarmBean first = AlarmBean.crateNew(app, recipe(1, "红烧肉"), Calendar.getInstance());
		AlarmBean second = AlarmBean.crateNew(app, recipe(2, "麻婆豆腐"), Calendar.getInstance());
		// Each new alarm takes the next request code, one above the previous one.
		assertEquals(first.requestCode + 1, second.requestCode);
		alarms.saveAlarm(first);
		alarms.saveAlarm(second);
		// The alarm saved last is listed first.
		assertEquals("麻婆豆腐", alarms.getAlarms().get(0).recipe.title);
		alarms.deleteAlarm(first);
		// Both alarms are deleted so the shared store ends empty.
		alarms.deleteAlarm(second);
		assertTrue(alarms.getAlarms().isEmpty());
	}

	@Test
	public void ingredientListsAreSavedAndCleared() {
		IngredientsListRespository lists = IngredientsListRespository.getInstance(app);
		lists.saveRecipe(recipe(31, "宫保鸡丁"));
		lists.saveRecipe(recipe(32, "鱼香肉丝"));
		assertEquals("宫保鸡丁", lists.getRecipe(31).title);
		assertEquals(2, lists.getRecipes().size());
		// Clears every saved recipe at once.
		lists.deleteRecipes();
		assertTrue(lists.getRecipes().isEmpty());
	}

	@Test
	public void seenBroadcastsAreRemembered() {
		// Broadcasts are tracked by their string id.
		AppBroadcastRespository seen = AppBroadcastRespository.getInstance(app);
		BroadcastBean bean = new BroadcastBean();
		bean.id = "88";
		seen.saveBroadcast(bean);
		assertTrue(seen.containsBroadcast("88"));
		seen.deleteBroadcast(bean);
		assertFalse(seen.containsBroadcast("88"));
	}
}
