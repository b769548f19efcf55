/*
 * Arranges recipes into rows of at most num. addRecipes tops up the last row and then appends new
 * rows. remove drops a recipe by cook_id and reflows its row and all later rows. add places a
 * recipe first and reflows every row. Every row except the last stays full, and num must be above
 * zero for the row loops to advance.
 */
package com.cyveren.recipe.bean;

import com.cyveren.webapi.bean.Bean;

import java.util.ArrayList;

public class ListLineRecipeBeans extends Bean {

	private static final long serialVersionUID = 2170800367368091619L;

	public static class ListLineRecipeBean {
		public ArrayList<RecipeList.Recipe> recipes = new ArrayList<RecipeList.Recipe>();
	}

	private int num;
	public ArrayList<ListLineRecipeBean> lineRecipeBeans = new ArrayList<ListLineRecipeBeans.ListLineRecipeBean>();

	public ListLineRecipeBeans(int num) {
		this.num = num;
	}

	public void addRecipes(RecipeList recipeList) {
		addRecipes(recipeList.recipes);
	}

	public void addRecipes(ArrayList<RecipeList.Recipe> recipes) {
		// size counts the recipes used to top up the last row, and new rows start at that offset.
		// With num 3, a last row of 2 and 5 new recipes: one fills the row, then rows of 3 and 1
		// follow.
		int size = 0;

		if (lineRecipeBeans.size() > 0) {
			ListLineRecipeBean temp = lineRecipeBeans.get(lineRecipeBeans.size() - 1);
			for (int i = 0; i < recipes.size(); i++) {
				if (temp.recipes.size() == num)
					break;
				temp.recipes.add(recipes.get(i));
				size++;
			}
		}

		int s = recipes.size();
		for (int i = size; i < s; i += num) {
			ListLineRecipeBean lineBean = new ListLineRecipeBean();
			for (int j = 0; j < num; j++) {
				if (i + j >= s) {
					break;
				}
				lineBean.recipes.add(recipes.get(i + j));
			}
			lineRecipeBeans.add(lineBean);
		}
	}

	public void remove(RecipeList.Recipe recipe) {
		ArrayList<ListLineRecipeBean> temp = new ArrayList<ListLineRecipeBeans.ListLineRecipeBean>();
		ArrayList<RecipeList.Recipe> tempRecipes = new ArrayList<RecipeList.Recipe>();
		// flag marks that a match was found. Only the first recipe with the cook_id is removed,
		// and later ones with the same id are collected and kept.
		boolean flag = false;
		for (int i = 0; i < lineRecipeBeans.size(); i++) {
			ListLineRecipeBean r = lineRecipeBeans.get(i);
			for (int j = 0; j < r.recipes.size(); j++) {
				if (flag) {
					tempRecipes.add(r.recipes.get(j));
					continue;
				}

				RecipeList.Recipe temp1 = r.recipes.get(j);
				if (recipe.cook_id == temp1.cook_id) {
					r.recipes.remove(j);
					if (j != 0)
						j--;
					i--;
					flag = true;
					// the current row is visited again, collecting all of its remaining recipes
					break;
				}
			}

			// Rows before the match are kept as they are, and the matched row and all later rows
			// are rebuilt from tempRecipes. With num 3, removing e from [a b c][d e f][g] gives [a
			// b c][d f g]. With no match, every row is kept.
			if (!flag) {
				temp.add(r);
			}

		}

		lineRecipeBeans = temp;
		addRecipes(tempRecipes);
	}

	public void add(RecipeList.Recipe recipe) {
		ArrayList<ListLineRecipeBean> temp = new ArrayList<ListLineRecipeBeans.ListLineRecipeBean>();
		ArrayList<RecipeList.Recipe> tempRecipes = new ArrayList<RecipeList.Recipe>();

		for (int i = 0; i < lineRecipeBeans.size(); i++) {
			ListLineRecipeBean tempListLineRecipeBean = lineRecipeBeans.get(i);
			for (RecipeList.Recipe tempRecipe : tempListLineRecipeBean.recipes) {
				tempRecipes.add(tempRecipe);
			}
		}

		// All existing recipes shift back by one slot. With num 3, adding x to [a b c][d] gives [x
		// a b][c d].
		ListLineRecipeBean firstListLineRecipeBean = new ListLineRecipeBean();
		firstListLineRecipeBean.recipes.add(recipe);

		int size = 0;
		for (int i = 0; i < tempRecipes.size(); i++) {
			if (firstListLineRecipeBean.recipes.size() == num)
				break;
			firstListLineRecipeBean.recipes.add(tempRecipes.get(i));
			size++;
		}

		temp.add(firstListLineRecipeBean);

		int s = tempRecipes.size();
		for (int i = size; i < s; i += num) {
			ListLineRecipeBean lineBean = new ListLineRecipeBean();
			for (int j = 0; j < num; j++) {
				if (i + j >= s) {
					break;
				}
				lineBean.recipes.add(tempRecipes.get(i + j));
			}
			temp.add(lineBean);
		}

		lineRecipeBeans = temp;
	}

}
