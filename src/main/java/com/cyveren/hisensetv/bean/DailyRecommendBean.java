/*
 * Turns a daily recommendation JSON response into fields. onParseJson reads the "result" object,
 * fills a Recipe from its "recipe" object, copies four strings, and appends one Ingredient per
 * element of the "ingredients" array.
 */
package com.cyveren.hisensetv.bean;

import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.webapi.bean.Bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyRecommendBean extends Bean {
    private static final long serialVersionUID = -3366408621336751013L;

    public RecipeList.Recipe appWidgetId;
    public RecipeList.Recipe recipe;
    public String description;
    public String news;
    public String display_name;
    public String date;
    public ArrayList<RecipeList.Ingredient> ingredients;

    /**
     * The list is created here so that onParseJson can append to it. Parsing twice into the same
     * bean adds the second set after the first.
     */
    public DailyRecommendBean() {
        ingredients = new ArrayList<RecipeList.Ingredient>();
    }

    @Override
    protected void onParseJson(JSONObject json) throws Exception {
        JSONObject result = json.getJSONObject("result");
        recipe = new RecipeList.Recipe();
        recipe.onParseJson(result.getJSONObject("recipe"));

        // getString throws when a key is missing, which ends the parse with an exception before
        // the ingredients are read.
        description = result.getString("description");
        news = result.getString("news");
        display_name = result.getString("display_name");
        date = result.getString("date");

        JSONArray ingr = result.getJSONArray("ingredients");
        int size = ingr.length();
        for (int i = 0; i < size; i++) {
            // ReflectionFactory.create builds each Ingredient from its JSON object, and the result
            // is cast back to that class.
            ingredients.add((RecipeList.Ingredient) ReflectionFactory.create(ingr.getJSONObject(i), RecipeList.Ingredient.class));
        }
    }
}
