/*
 * Builds all row views for the recipe detail list up front, in a fixed order: a labelled
 * main-ingredient row, a labelled secondary-ingredient row, one row per step that has text or an
 * image, then a tips row. Any row with nothing to show is left out. Each row is kept as a holder
 * in itemHolders, and that list's order and size answer getView and getCount. free lets every
 * holder release its resources and then empties the list, after which getCount returns 0.
 */
package com.cyveren.hisensetv;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.Tools;
import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.recipe.bean.RecipeList;

import java.util.ArrayList;

public class RecipeDetailListItem {
	/**
	 * List position equals the displayed row position.
	 */
	private ArrayList<ItemViewHolder> itemHolders = new ArrayList<ItemViewHolder>();
	private RecipeList.Recipe recipe;
	private Context context;

	public RecipeDetailListItem(Context context, RecipeList.Recipe recipe) {
		this.recipe = recipe;
		this.context = context;
		// Rows are built during construction, so recipe and its major, minor and steps lists must
		// already be populated.
		buildItems();
	}

	public void free() {
		for (int i = 0; i < itemHolders.size(); i++) {
			itemHolders.get(i).free();
		}
		itemHolders.clear();
	}

	/**
	 * Base row holder: container is the row view. onSelected and free do nothing unless a subclass
	 * overrides them.
	 */
	public class ItemViewHolder {
		public View container;

		public void onSelected() {
		};

		public void free() {
		};
	}

	public class TextItemViewHolder extends ItemViewHolder {
		public TextView customTextView;
		public TextView label;

		@Override
		public void onSelected() {
		}

		@Override
		public void free() {
		}
	}

	public class StepItemViewHolder extends ItemViewHolder {
		public ImageViewHolder imgHolder;
		public ImageView imgView;
		public TextView stepContent;
		public View labelContainer;

		@Override
		public void onSelected() {
		}

		/**
		 * Only step rows load images, so only this free has work to do.
		 */
		@Override
		public void free() {
			if (imgHolder != null) {
				imgHolder.free();
			}
		}
	}

	public View getView(int index) {
		// Throws for any index at or beyond getCount, including every index after free.
		return itemHolders.get(index).container;
	}

	public int getCount() {
		return itemHolders.size();
	}

	private void buildItems() {
		addMajorOrMinor("主料",recipe.major);
		addMajorOrMinor("辅料",recipe.minor);
		addSteps();
		addTips();
	}

	/**
	 * Joins the entries' toString values into one line. For entries A and B: i=0 appends "A", "
	 * ", "|"; i=1 appends "   ", "B", "   ", giving "A   |   B   ".
	 */
	private void addMajorOrMinor(String label,ArrayList<RecipeList.Major> major) {
		TextItemViewHolder holder = new TextItemViewHolder();
		holder.container = View.inflate(context,
				R.layout.v_recipe_detail_text_item, null);
		holder.customTextView = (TextView) holder.container
				.findViewById(R.id.item_text);
		holder.label = (TextView) holder.container.findViewById(R.id.item_label);
		holder.label.setText(label);
		// Stays false for an empty list, so no row is added for it.
		boolean appended = false;
		if (!major.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			int len = major.size();
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sb.append("   ");
				}
				String text = major.get(i).toString();
				sb.append(text);
				sb.append("   ");
				if (i < (len - 1)) {
					sb.append("|");
				}
			}
			holder.customTextView.setText(sb.toString());
			appended = true;
		}
		if (appended) {
			itemHolders.add(holder);
		}
	}

	public void addSteps() {
		if (!recipe.steps.isEmpty()) {
			// Set only until the first step that is actually shown.
			boolean isHeader = true;
			int len = recipe.steps.size();
			for (int i = 0; i < len; i++) {
				RecipeList.RecipeStep step = recipe.steps.get(i);
				// A step with neither text nor image is skipped, but numbering still uses i+1.
				// With steps 1 and 3 shown, they read "1." and "3.".
				if (!Tools.isEmptyString(step.content) || !Tools
						.isEmptyString(step.image)) {
					StepItemViewHolder holder = new StepItemViewHolder();
					holder.container = View.inflate(context,
					R.layout.v_recipe_step_item, null);
					holder.imgView = (ImageView) holder.container.findViewById(R.id
							.recipe_step_image);
					holder.imgHolder = new ImageViewHolder(holder.imgView,
							R.drawable.transparent_bg);
					// Only the first shown step carries the section label
					if(isHeader){
						// labelContainer is looked up only for this first row and stays null on
						// every later step holder.
						holder.labelContainer = holder.container.findViewById(R.id
							.item_label_container);
						holder.labelContainer.setVisibility(View.VISIBLE);
						isHeader = false;
					}
					if (!Tools.isEmptyString(step.image)) {
						holder.imgHolder.request(context,step.image,true);
					}else {
						// GONE rather than INVISIBLE, so text-only steps take up no image space.
						holder.imgView.setVisibility(View.GONE);
					}
					holder.stepContent = (TextView) holder.container.findViewById(R.id
							.recipe_step_content);
					holder.stepContent.setText((i + 1) + "." + step.content);
					itemHolders.add(holder);
				}
			}
		}

	}
	private void addTips(){

		// Logs the tips at error level on every build.
		Logger.e("recipe.tips : "+recipe.tips);
		// The tips row is added last, and only when the tips text is not empty.
		if(!Tools.isEmptyString(recipe.tips)){
			TextItemViewHolder holder = new TextItemViewHolder();
			holder.container = View.inflate(context, R.layout
			.v_recipe_detail_text_item, null);
			holder.customTextView = (TextView) holder.container
			.findViewById(R.id.item_text);
			holder.label = (TextView) holder.container.findViewById(R.id.item_label);
			holder.label.setText("小贴士");
			holder.customTextView.setText(recipe.tips);
			itemHolders.add(holder);
		}
	}
}
