/*
 * Shows a search strip and passes the query to the recipe list. onCreate sizes the window to 200
 * pixels tall across the full display width, pinned top-left with no title and no dimming. The
 * keyboard search action and the button both call search(), which either starts RecipeListActivity
 * with the query in its extras or shows a toast when nothing was typed.
 */
package com.cyveren.hisensetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.lib.util.Tools;
import com.cyveren.recipe.activities.BaseActivity;

public class SearchActivity extends BaseActivity {

	private EditText editText;

	// The first editor action after a reset is ignored; the next one starts the search
	private int inputNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView further down, because Android
		// rejects them once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = 200;
		lp.width = (int) (display.getWidth() * 1.0);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		setContentView(R.layout.a_search);
		editText = (EditText) findViewById(R.id.search_text);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				inputNum++;
				// Trace: inputNum starts at -1, so the first action raises it to 0 and returns
				// false. A later search action raises it to 1, passes the check, resets to -1 and
				// searches. Returning false leaves the action to the editor's default handling.
				if (inputNum > 0 && actionId == EditorInfo.IME_ACTION_SEARCH) {
					inputNum = -1;
					search();
					return true;
				} else {
					return false;
				}
			}
		});
		findViewById(R.id.search_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		// Trimmed so that outer spaces never reach the extras, and whitespace-only input reaches
		// the check as an empty string.
		String key = editText.getEditableText().toString().trim();
		if (!Tools.isEmptyString(key)) {
			Intent intent = new Intent(context, RecipeListActivity.class);
			// SEARCH_TYPE_INGREDIENT, which searches by keyword, with the query as both title and
			// search key.
			intent.putExtra("recipe_list_type", RecipeListActivity.SEARCH_TYPE_INGREDIENT);
			intent.putExtra("recipe_list_title", key);
			intent.putExtra("recipe_list_search_key", key);
			startActivity(intent);
		} else {
			Toast.makeText(context, "请输入要搜索的菜谱", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void free() {

	}
}
