/*
 * Callback interface for being told when a recipe is deleted or saved.
 */
package com.cyveren.recipe.common;

import com.cyveren.recipe.bean.RecipeList;

public interface ModifyObserver {

	public void onDeleted(RecipeList.Recipe recipe);
	
	public void onSaved(RecipeList.Recipe recipe);
}
