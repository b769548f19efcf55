/*
 * Lays out a list of strings as clickable items in horizontal lines stacked vertically. Clicking
 * an item opens RecipeListActivity with that string as both the title and the search key. The type
 * picks either tag search or ingredient search. build appends the strings and then creates views
 * for the whole list. free empties only the string list.
 */
package com.cyveren.hisensetv.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.hisensetv.R;
import com.cyveren.hisensetv.RecipeListActivity;
import com.cyveren.hisensetv.TagsPage;
import com.cyveren.lib.util.Logger;

import java.util.ArrayList;

public class GridContainer extends LinearLayout {
	private int columnSize;
	/**
	 * Number of items placed in each horizontal line, as used by the modulo in buildItems.
	 */
	private int rowSize;
	private int type;
	private ArrayList<String> tags;

	public GridContainer(Context context) {
		super(context);
		tags = new ArrayList<String>();
		setOrientation(LinearLayout.VERTICAL);
	}

	public GridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		tags = new ArrayList<String>();
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * rowSize must be nonzero, because buildItems computes i % rowSize. The tags are appended to
	 * the existing list without clearing it, so a second build also rebuilds the earlier strings
	 * and adds their views again.
	 */
	public void build(int rowSize, int columnSize, ArrayList<String> tags, int type) {
		this.columnSize = columnSize;
		this.rowSize = rowSize;
		this.tags.addAll(tags);
		buildItems(type);
	}

	private void buildItems(int type) {
		LinearLayout line = null;
		int cnt = tags.size();
		for (int i = 0; i < cnt; i++) {
			// The loop index is copied into a final local so each click handler keeps its own
			// position.
			final int index = i;
			View view;
			// TYPE_TAG makes tag items that search with SEARCH_TYPE_TAG; any other type makes
			// ingredient items that search with SEARCH_TYPE_INGREDIENT, clickable on the text only.
			if (type == TagsPage.TYPE_TAG) {
				view = inflate(getContext(), R.layout.v_tags_item, null);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.e("OnClick Tag : " + tags.get(index));

						Intent intent = new Intent(getContext(), RecipeListActivity.class);
						intent.putExtra("recipe_list_type", RecipeListActivity.SEARCH_TYPE_TAG);
						intent.putExtra("recipe_list_title", tags.get(index));
						intent.putExtra("recipe_list_search_key", tags.get(index));

						getContext().startActivity(intent);
					}
				});

			} else {
				view = inflate(getContext(), R.layout.v_ingredient_item, null);
				view.findViewById(R.id.item_text).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.e("OnClick Ingredient : " + tags.get(index));

						Intent intent = new Intent(getContext(), RecipeListActivity.class);
						intent.putExtra("recipe_list_type", RecipeListActivity.SEARCH_TYPE_INGREDIENT);
						intent.putExtra("recipe_list_title", tags.get(index));
						intent.putExtra("recipe_list_search_key", tags.get(index));

						getContext().startActivity(intent);
					}
				});
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Left and right margins of 7 px separate neighboring items within a line.
			lp.setMargins(7, 0, 7, 0);

			view.setLayoutParams(lp);

			TextView text = (TextView) view.findViewById(R.id.item_text);
			text.setText(tags.get(i));

			// start a new horizontal line every rowSize items
			if (i % rowSize == 0) {
				// With rowSize 4, items 0 to 3 share the first line and item 4 opens the second.
				line = new LinearLayout(getContext());
				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A top margin of 15 px separates consecutive lines.
				lineLp.setMargins(0, 15, 0, 0);
				line.setLayoutParams(lineLp);
				addView(line);
			}
			line.addView(view);
		}
	}

	/**
	 * Views that are already attached stay in place, and their click handlers read from this list
	 * by position.
	 */
	public void free() {
		tags.clear();
	}
}
