/*
 * Checks how ListLineRecipeBeans splits recipes into rows of a fixed width, three here. Appended
 * batches fill rows in order, add puts a recipe at the front, and remove closes the gap, so
 * recipes shift across row ends after each change.
 */
package com.cyveren.recipe.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListLineRecipeBeansTest {

	/**
	 * Recipes differ only by cook_id, and remove is later given a new object with the same id, so
	 * removal has to find the recipe by something other than identity.
	 */
	private static RecipeList.Recipe recipe(int id) {
		RecipeList.Recipe r = new RecipeList.Recipe();
		r.cook_id = id;
		return r;
	}

	/**
	 * Reduces each row to its ids so that a whole layout can be compared with one assertEquals.
	 */
	private static List<List<Integer>> rows(ListLineRecipeBeans beans) {
		List<List<Integer>> rows = new ArrayList<List<Integer>>();
		for (ListLineRecipeBeans.ListLineRecipeBean line : beans.lineRecipeBeans) {
			List<Integer> ids = new ArrayList<Integer>();
			line.recipes.forEach(r -> ids.add(r.cook_id));
			rows.add(ids);
		}
		return rows;
	}

	@Test
	public void groupsIntoRowsAddsFirstAndReflowsAfterARemoval() {
		ListLineRecipeBeans beans = new ListLineRecipeBeans(3);
		// The batches hold 2 and then 5 recipes, so the second batch must first top up the partial
		// row: [1, 2] + 3, then [4, 5, 6], then [7].
		beans.addRecipes(new ArrayList<RecipeList.Recipe>(Arrays.asList(recipe(1), recipe(2))));
		beans.addRecipes(new ArrayList<RecipeList.Recipe>(Arrays.asList(recipe(3), recipe(4), recipe(5), recipe(6), recipe(7))));
		assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7)), rows(beans));

		// Putting 0 at the front shifts every recipe one place on, so the last row grows from [7]
		// to [6, 7].
		beans.add(recipe(0));
		assertEquals(Arrays.asList(Arrays.asList(0, 1, 2), Arrays.asList(3, 4, 5), Arrays.asList(6, 7)), rows(beans));

		// Removing 4 pulls 5 and 6 back one place and moves 7 into the middle row, which leaves
		// [7] alone. Removing 0 then empties the last row, which is expected to be dropped rather
		// than kept empty.
		beans.remove(recipe(4));
		assertEquals(Arrays.asList(Arrays.asList(0, 1, 2), Arrays.asList(3, 5, 6), Arrays.asList(7)), rows(beans));
		beans.remove(recipe(0));
		assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(5, 6, 7)), rows(beans));
	}
}
