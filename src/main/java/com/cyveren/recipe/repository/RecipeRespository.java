/*
 * Stores favourite recipes on disk in an app folder on external storage, while
 * FavoriteRecipesManager holds the in-memory list. getInstance only fixes RECIPE_PATH, and every
 * read or write opens a fresh Repository on it, so the instance must be obtained before any call.
 * Keys are the cook_id prefixed with a dot. getKey builds them for reads, while save and remove
 * build them inline, so both forms must stay identical.
 */
package com.cyveren.recipe.repository;

import android.content.Context;
import android.os.Environment;

import com.cyveren.lib.repository.Repository;
import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipe.bean.RecipeList.Recipe;
import com.cyveren.recipe.common.FavoriteRecipesManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 咕过菜谱相关
 */
public class RecipeRespository {

	private static RecipeRespository instance;
	public static String RECIPE_PATH = "";

	private static void buildPath(Context context) {
		if (Tools.isEmptyString(RECIPE_PATH)) {
			RECIPE_PATH = Environment.getExternalStorageDirectory() + "/"
					+ context.getPackageName().replace("com.cyveren.", "") + "/favor/collected/";
		}
	}

	public static RecipeRespository getInstance(Context context) {
		if (instance == null) {
			instance = new RecipeRespository(context);
		}
		return instance;
	}

	private RecipeRespository(Context context) {
		buildPath(context);
	}

	private String getKey(int cook_id) {
		// For cook_id 42 the key is ".42".
		return "." + cook_id;
	}

	/****************************
	 * 收藏总则
	 *
	 * 内存 —— 由FavoriteRecipesManager统一管理
	 *
	 * 文件系统 —— 由RecipeRespository管理
	 *
	 *******************************/
	public Recipe getRecipe(int cook_id) {
		String id = getKey(cook_id);
		Repository repositoryFavor = new Repository(RECIPE_PATH);

		Recipe recipe = null;
		try {
			recipe = (Recipe) repositoryFavor.getEntry(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recipe;
	}

	public ArrayList<Recipe> getFavorRecipes(int pos, int size) {
		Repository repositoryFavor = new Repository(RECIPE_PATH);
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();

		ArrayList<String> keys = repositoryFavor.keys();
		// Starts at index pos and stops once size recipes have been gathered; with pos 0, size 10
		// and 25 readable entries it returns the first 10.
		for (int i = pos, cnt = keys.size(); recipes.size() < size && i < cnt + pos; i++) {
			try {
				Recipe b = (Recipe) repositoryFavor.getEntry(keys.get(i));
				recipes.add(b);
			} catch (Exception e) {
				// An entry that cannot be read is removed from disk and is not counted.
				try {
					repositoryFavor.remove(keys.get(i));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return recipes;
	}

	public void saveFavoriteRecipe(Recipe recipe) {
		String key = "." + recipe.cook_id;

		try {
			Repository repositoryFavor = new Repository(RECIPE_PATH);

			// 保存到文件系统
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(recipe);
			oos.flush();
			oos.close();

			// Stores the Java-serialized bytes of the recipe rather than the object itself.
			repositoryFavor.addEntry(key, baos.toByteArray());

			// 同时在内存中保存一份列表
			FavoriteRecipesManager.save(recipe);

		} catch (Exception e) {
			Logger.e("收藏失败 : ");
			e.printStackTrace();
		}
	}

	public void removeFavorite(Recipe recipe) {
		try {
			String key = "." + recipe.cook_id;
			Repository repositoryFavor = new Repository(RECIPE_PATH);

			repositoryFavor.remove(key);
			// The in-memory list changes only after the disk step succeeds, because a thrown
			// exception skips this call, just as it does when saving.
			FavoriteRecipesManager.delete(recipe);

		} catch (Exception e) {
			Logger.e("取消收藏失败 : ");
			e.printStackTrace();
		}
	}
}
