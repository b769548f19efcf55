/*
 * Shows recipes as fixed-size image tiles in horizontal lines. build resets the container, copies
 * in the recipes, and creates one tile per recipe. Clicking a tile opens RecipeDetail with the
 * recipe passed in a bundle. Focus turns the tile's title white, and the photo is loaded through
 * an ImageViewHolder kept in imgs by position. refresh asks the existing holders for their photos
 * again. free releases the holders and empties the recipe list.
 */
package com.cyveren.hisensetv.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.hisensetv.R;
import com.cyveren.hisensetv.RecipeDetail;
import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.recipe.bean.RecipeList;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeGridContainer extends LinearLayout {
	private int columnSize;
	private int rowSize;
	private int type;
	private RecipeList recipes;
	/**
	 * Keyed by tile position. free looks up keys 0 to size-1, which matches the contiguous keys
	 * that buildItems stores.
	 */
	private HashMap<Integer, ImageViewHolder> imgs;

	public RecipeGridContainer(Context context) {
		super(context);
		recipes = new RecipeList();
		imgs = new HashMap<Integer, ImageViewHolder>();
		setOrientation(LinearLayout.VERTICAL);
	}

	public RecipeGridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		recipes = new RecipeList();
		imgs = new HashMap<Integer, ImageViewHolder>();
		setOrientation(LinearLayout.VERTICAL);
	}

	public void build(int rowSize, int columnSize, ArrayList<RecipeList.Recipe> recipes, int type) {
		// free runs first, so the previous holders are released and the recipe list does not
		// accumulate across builds.
		free();
		this.columnSize = columnSize;
		this.rowSize = rowSize;
		this.recipes.recipes.addAll(recipes);
		// buildItems only adds views, so the old lines must be removed here first.
		removeAllViews();
		buildItems();
	}

	private void buildItems() {
		LinearLayout line = null;
		int cnt = recipes.recipes.size();
		for (int i = 0; i < cnt; i++) {
			final int index = i;
			View view = inflate(getContext(), R.layout.v_recipe_item, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), RecipeDetail.class);
					Bundle bundle = new Bundle();
					// The recipe is passed to the next screen as a Serializable extra under the
					// key "recipe".
					bundle.putSerializable("recipe", recipes.recipes.get(index));
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			});
			// Each tile is a fixed 320 x 270 px with a 15 px left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(320, 270);
			lp.setMargins(15, 0, 0, 0);
			view.setLayoutParams(lp);
			RecipeList.Recipe r = recipes.recipes.get(i);

			TextView text = (TextView) view.findViewById(R.id.recipe_name);

			text.setText(r.title);
			view.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// While focused the title is white, and otherwise it is black.
					Resources r = getContext().getResources();
					TextView t = (TextView) v.findViewById(R.id.recipe_name);
					t.setTextColor(hasFocus?r.getColor(R.color.white):r.getColor(R.color.black));
				}
			});

			// build has already cleared imgs, so a new holder is created for every tile on each
			// build.
			ImageViewHolder img = imgs.get(i);
			if (img == null) {
				img = new ImageViewHolder((ImageView) view.findViewById(R.id.recipe_image), R.drawable.transparent_bg);
				imgs.put(i, img);
			}
			img.request(getContext(), r.photo_path, true);

			// start a new horizontal line every rowSize items
			if (i % rowSize == 0) {
				// rowSize must be nonzero. With rowSize 3, tiles 0 to 2 fill the first line and
				// tile 3 starts the next.
				line = new LinearLayout(getContext());
				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lineLp.setMargins(0, 15, 0, 0);
				line.setLayoutParams(lineLp);
				addView(line);
			}
			line.addView(view);
		}
	}

	public void refresh() {
		int cnt = recipes.recipes.size();
		for (int i = 0; i < cnt; i++) {
			ImageViewHolder img = imgs.get(i);
			RecipeList.Recipe r = recipes.recipes.get(i);
			// Positions without a holder are skipped.
			if (img != null) img.request(getContext(), r.photo_path, true);
		}
	}

	public void free() {
		int cnt = imgs.size();
		for (int i = 0; i < cnt; i++) {
			ImageViewHolder img = imgs.get(i);
			// Holders that are already recycled are not freed again.
			if (img != null && !img.isRecycled()) {
				img.free();
			}
		}
		imgs.clear();
		recipes.recipes.clear();
	}
}
