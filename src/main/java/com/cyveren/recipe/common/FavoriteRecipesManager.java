package com.cyveren.recipe.common;

import com.cyveren.recipe.bean.RecipeList.Recipe;

import java.util.ArrayList;

/**
 * The in-memory list of favourite recipes, matched by cook_id; RecipeRespository keeps them on
 * disk.
 */
public class FavoriteRecipesManager {
	private static ArrayList<Recipe> favorites = new ArrayList<Recipe>();

	public static synchronized void save(Recipe recipe) {
		// Removing first keeps one entry per cook_id and moves the saved recipe to the front.
		delete(recipe);
		favorites.add(0, recipe);
	}

	public static synchronized void delete(Recipe recipe) {
		// Walks backwards so that removals don't shift the items still to check.
		for (int i = favorites.size() - 1; i >= 0; i--) {
			if (favorites.get(i).cook_id == recipe.cook_id) {
				favorites.remove(i);
			}
		}
	}
}
