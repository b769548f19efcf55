/*
 * Persists the ingredient-list recipes in a file-backed Repository under external storage, keyed
 * by cook_id as text. The singleton's constructor sets LIST_PATH and opens the shared static store
 * that save, delete and list use. getRecipe instead opens its own Repository on LIST_PATH, so it
 * relies on getInstance having run first.
 */
package com.cyveren.recipe.repository;

import android.content.Context;
import android.os.Environment;

import com.cyveren.lib.repository.Repository;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipe.bean.RecipeList.Recipe;

import java.util.ArrayList;

/**
 * 咕过菜谱相关
 */
public class IngredientsListRespository {

	private static IngredientsListRespository instance;
	private static Repository repository;
	private static String LIST_PATH = "";

	private static void buildPath(Context context) {
		if (Tools.isEmptyString(LIST_PATH)) {
			LIST_PATH = Environment.getExternalStorageDirectory() + "/"
					+ context.getPackageName().replace("com.cyveren.", "") + "/ingredientslist/";
		}
	}

	public static IngredientsListRespository getInstance(Context context) {
		if (instance == null) {
			instance = new IngredientsListRespository(context);
		}
		return instance;
	}

	private IngredientsListRespository(Context context) {
		buildPath(context);
		repository = new Repository(LIST_PATH);
	}

	public void saveRecipe(Recipe cl) {
		repository.addEntry(cl.cook_id + "", cl);
	}

	public void deleteRecipe(Recipe cl) {
		try {
			repository.remove(cl.cook_id + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteRecipe(String cook_id) {
		try {
			repository.remove(cook_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteRecipes() {
		try {
			ArrayList<String> keys = repository.keys();
			// Always takes the first key, so the loop ends only if remove drops that key from the
			// list keys() returned; any exception stops the clearing part-way.
			while (keys.size() > 0) {
				repository.remove(keys.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Recipe> getRecipes() {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();

		ArrayList<String> keys = repository.keys();
		ArrayList<String> tempKeys = new ArrayList<String>();
		tempKeys.addAll(keys);
		for (int i = 0, cnt = tempKeys.size(); i < cnt; i++) {
			String key = tempKeys.get(i);
			try {
				// A failed read or cast deletes that key and skips it, so corrupt entries
				// disappear from later lists.
				Recipe b = (Recipe) repository.getEntry(key);
				recipes.add(b);
			} catch (Exception e) {
				deleteRecipe(key);
				e.printStackTrace();
			}
		}
		return recipes;
	}

	public Recipe getRecipe(int cook_id) {
		String id = cook_id + "";
		Repository repositoryFavor = new Repository(LIST_PATH);

		Recipe recipe = null;
		try {
			// Any failure is logged and yields null.
			recipe = (Recipe) repositoryFavor.getEntry(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recipe;
	}
}
