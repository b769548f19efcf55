/*
 * Shows one recipe as a header image and title above a list of ingredient, step and tip rows.
 * onCreate reads either a recipe id or a serialized recipe from the intent extras. A passed recipe
 * that already has steps is shown at once; otherwise the detail is fetched by id, and initUI runs
 * on the UI thread once it arrives. A failed fetch closes the screen. initUI hands the recipe to
 * RecipeDetailListItem, which builds every row up front, so the list adapter only returns those
 * views by position.
 */
package com.cyveren.hisensetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.hisensetv.widget.TitleBar;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.recipe.activities.BaseActivity;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.recipe.common.Common;
import com.cyveren.webapi.bean.Bean;

public class RecipeDetail extends BaseActivity {
	/**
	 * Id used for the detail request, taken from the "recipe_id" extra or from the passed recipe's
	 * cook_id.
	 */
	private int recipeId;
	/**
	 * Stays null until passed in or loaded; initUI dereferences it, so it must be set before
	 * initUI runs.
	 */
	private RecipeList.Recipe recipe;
	private ImageView recipeImage;
	private ListView recipeDetails;
	private RecipeDetailListItem detailListItem;
	private BaseAdapter detailAdapter;
	private ImageViewHolder recipeImageHolder;
	private TextView recipeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_recipe_detail);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// The "recipe_id" key takes precedence; without it, the extras are expected to hold a
			// serialized recipe under "recipe".
			if (bundle.containsKey("recipe_id")) {
				recipeId = bundle.getInt("recipe_id");
			} else {
				recipe = (RecipeList.Recipe) bundle.getSerializable("recipe");
				recipeId = recipe.cook_id;
			}
		} else {
			finish();
		}
		// A recipe passed without steps is incomplete, so load the full detail
		if (this.recipe == null || this.recipe.steps.size() == 0) {
			request();
		} else {
			initUI();
		}
	}

	private void request() {
		// The progress indicator stays up until one of the two callbacks dismisses it.
		Common.showProgress(context);
		Protocol pro = WebAPI.getRecipeDetail(this.context, recipeId);
		pro.startTrans(new Protocol.OnJsonProtocolResult(RecipeList.Recipe.class) {

			@Override
			public void onResult(Bean o) {
				Common.dismissProgress();
				recipe = (RecipeList.Recipe) o;
				// initUI creates and changes views, so it is posted to the UI thread instead of
				// running inside the callback.
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initUI();
					}
				});
			}

			@Override
			public void onException(Exception e) {
				Common.dismissProgress();
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Without a recipe there is nothing to show, so the screen closes.
						finish();
					}
				});
			}

		});
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		TextView centerView = (TextView) View
				.inflate(context, R.layout.v_title_text, null);
		centerView.setText("小厨菜谱");
		titleBar.addCenterView(centerView);
		Button leftView = (Button) View.inflate(context, R.layout.v_title_back,
				null);
		titleBar.addLeftView(leftView);
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		Button searchView = (Button) View
				.inflate(context, R.layout.v_search, null);
		searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchActivity.class));
			}
		});
		titleBar.addRightView(searchView);
	}

	private void initUI() {
		initTitleBar();
		// The constructor builds all rows at once, so the adapter below only indexes into them.
		detailListItem = new RecipeDetailListItem(context, recipe);
		recipeImage = (ImageView) findViewById(R.id.recipe_image);
		recipeImageHolder = new ImageViewHolder(recipeImage,R.drawable.transparent_bg);
		recipeImageHolder.request(context, recipe.photo_path, true);
		recipeName = (TextView) findViewById(R.id.recipe_name);
		recipeName.setText(recipe.title);
		recipeDetails = (ListView) findViewById(R.id.recipe_detail_list);
		detailAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored: each position always returns the same prebuilt row view.
				return detailListItem.getView(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return detailListItem.getCount();
			}
		};
		recipeDetails.setAdapter(detailAdapter);
		// Focus goes to the list so that key navigation starts in the detail rows.
		recipeDetails.requestFocus();
	}

	/**
	 * Releases the header's image holder and those of the step rows. Does nothing if initUI never
	 * ran.
	 */
	@Override
	public void free() {
		if (recipeImageHolder != null) {
			recipeImageHolder.free();
		}
		if (detailListItem != null) {
			detailListItem.free();
		}
	}
}
