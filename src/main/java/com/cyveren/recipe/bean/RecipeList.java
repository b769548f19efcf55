/*
 * Parses recipe responses into Recipe beans. Each entry of result.recipes parses itself by filling
 * its fields reflectively, then its major, minor, cookstep and tags arrays into nested beans. A
 * Recipe also accepts a single-recipe response and derives image paths from image when a path is
 * empty. Helper methods join tags and ingredients into display strings.
 */
package com.cyveren.recipe.bean;

import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.lib.util.Tools;
import com.cyveren.webapi.bean.Bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜谱数据
 */
public class RecipeList extends Bean {
	private static final long serialVersionUID = 5415635098002551584L;

	public ArrayList<Recipe> recipes = new ArrayList<RecipeList.Recipe>();

	/**
	 * 食谱
	 */
	public static class Recipe extends Bean {
		private static final long serialVersionUID = -5874179862173446589L;

		public String title;
		public int cook_id;
		public String photo_path;
		public String thumb_path;
		public String cook_time;
		public String cook_difficulty;
		public String create_time;
		/** 用来解析 */
		public String image;
		/** 作者 */
		public String author;
		/** 点击量 */
		public int clicks;
		/** 收藏量 */
		public int favo_counts;
		/** 小贴士 */
		public String tips;
		/** 菜谱故事 */
		public String cookstory;
		public String majorText = "";
		public String minorText = "";
		public ArrayList<Tag> tags = new ArrayList<RecipeList.Tag>();
		/** 制作步骤 */
		public ArrayList<RecipeStep> steps = new ArrayList<RecipeList.RecipeStep>();
		public ArrayList<Major> major = new ArrayList<RecipeList.Major>();
		public ArrayList<Major> minor = new ArrayList<RecipeList.Major>();
		public int thumb_height;

		@Override
		public String toString() {
			return "title: " + title + " \n" + "cook_id: " + cook_id + " \n" + "photo_path: " + photo_path + " \n"
					+ "thumb_path: " + thumb_path + " \n" + "create_time: " + create_time + " \n" + "author: " + author
					+ " \n" + "tips: " + tips + " \n" + "cookstory: " + cookstory + " \n" + "Tags : " + getTags()
					+ "\n" + image + "\n";
		}

		/** 获取标签 */
		public String getTags() {
			// Each tag text is followed by a space, so a non-empty result ends with a space and no
			// tags give an empty string.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tags.size(); i++) {
				String text = tags.get(i).text;
				sb.append(text);
				sb.append(" ");
			}
			return sb.toString();
		}

		/** 主料 */
		public String getMajorToString() {
			// Each ingredient renders as its title and note followed by a semicolon; title "flour"
			// and note "200g" give "flour 200g;". getMinorToString does the same for minor.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < major.size(); i++) {
				Major m = major.get(i);
				sb.append(m.toString());
				sb.append(";");
			}
			return sb.toString();
		}

		/** 辅料 */
		public String getMinorToString() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < minor.size(); i++) {
				Major m = minor.get(i);
				sb.append(m.toString());
				sb.append(";");
			}
			return sb.toString();
		}

		@Override
		public void onParseJson(JSONObject jsonObj) throws Exception {
			try {
				// When the object has no result.recipe, the exception is swallowed and jsonObj
				// stays as passed. This lets the method handle both a single-recipe response and
				// an entry of a recipe list.
				jsonObj = jsonObj.getJSONObject("result").getJSONObject("recipe");
			} catch (Exception e) {
			}

			ReflectionFactory.fillProperty(jsonObj, this);
			// The literal text "null" becomes an empty string, while a field left null stays null.
			if (cookstory != null) {
				if (cookstory.equals("null")) {
					cookstory = "";
				}
			}

			// If either path is empty and image is set, both paths are replaced. thumb_path takes
			// image, and photo_path is image with every "170_" removed, so "a/170_b.jpg" gives
			// photo_path "a/b.jpg".
			if (Tools.isEmptyString(photo_path) || Tools.isEmptyString(thumb_path)) {
				if (image != null) {
					thumb_path = image;
					photo_path = image.replace("170_", "");
				}
			}
			// major
			try {
				// Each array is parsed in its own try, so a missing or malformed one cuts short
				// only that list and keeps the entries parsed before the failure.
				JSONArray majors = jsonObj.getJSONArray("major");
				for (int i = 0; i < majors.length(); i++) {
					JSONObject jo = majors.getJSONObject(i);
					Major m = new Major();
					ReflectionFactory.fillProperty(jo, m);
					major.add(m);
				}
			} catch (Exception e) {
			}
			// minor
			try {
				JSONArray minors = jsonObj.getJSONArray("minor");
				for (int i = 0; i < minors.length(); i++) {
					JSONObject jo = minors.getJSONObject(i);
					Major m = new Major();
					ReflectionFactory.fillProperty(jo, m);
					minor.add(m);
				}
			} catch (Exception e) {
			}
			// step
			try {
				JSONArray recipeSteps = jsonObj.getJSONArray("cookstep");
				for (int i = 0; i < recipeSteps.length(); i++) {
					JSONObject jo = recipeSteps.getJSONObject(i);
					RecipeStep rs = new RecipeStep();
					ReflectionFactory.fillProperty(jo, rs);
					steps.add(rs);
				}
			} catch (Exception e) {
			}
			// tags
			try {
				JSONArray tagArray = jsonObj.getJSONArray("tags");
				for (int i = 0; i < tagArray.length(); i++) {
					JSONObject jo = tagArray.getJSONObject(i);
					// Unlike the other lists, tags are built by ReflectionFactory.create rather
					// than by filling a new instance.
					Tag t = (Tag) ReflectionFactory.create(jo, Tag.class);
					tags.add(t);
				}
			} catch (Exception e) {
			}
			// This runs after the image fallback, so it also applies to a thumb_path copied from
			// image; "a/125_b.jpg" becomes "a/300_b.jpg".
			if (!Tools.isEmptyString(thumb_path)) {
				thumb_path = thumb_path.replace("125_", "300_");
			}
		}
	}

	/** 标签 */
	public static class Tag extends Bean {
		private static final long serialVersionUID = 5354447334320988050L;
		public String text;
		public int count;

		@Override
		public String toString() {
			return text + " : " + count;
		}

		public Tag(String text) {
			super();
			this.text = text;
		}

		public Tag() {
			super();
		}

	}

	public static class RecipeStep extends Bean {
		private static final long serialVersionUID = -2627996271393856592L;
		public int position;
		public String content;
		public String image;
	}

	public static class Ingredient extends Bean {
		private static final long serialVersionUID = 4417147950826947579L;
		public int id;
		public String name;
		public ArrayList<Ingredient> children = new ArrayList<RecipeList.Ingredient>();
	}

	public static class Major extends Bean {
		private static final long serialVersionUID = -4799730942451565704L;
		public String title;
		public String note;
		public Ingredient ingredient;
		public int checked = 0;

		@Override
		public String toString() {
			return title + " " + note;
		}

	}

	@Override
	protected void onParseJson(JSONObject jsonObj) throws Exception {
		// result.recipes is required, and its absence throws. Each entry goes through
		// Recipe.onParseJson, which first looks for result.recipe inside the entry and falls back
		// to the entry itself.
		JSONObject result = jsonObj.getJSONObject("result");
		JSONArray recipeArray = result.getJSONArray("recipes");
		for (int i = 0; i < recipeArray.length(); i++) {
			JSONObject child = recipeArray.getJSONObject(i);
			Recipe recipe = new Recipe();
			recipe.onParseJson(child);
			recipes.add(recipe);
		}
	}

}
