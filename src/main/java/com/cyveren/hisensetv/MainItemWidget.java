/*
 * A page that the main activity swaps in, holding the host activity; subclasses supply its view
 * and its show, resume and free handling, and may consume keys.
 */
package com.cyveren.hisensetv;

import android.content.Intent;
import android.view.View;

import com.cyveren.recipe.activities.BaseActivity;

public abstract class MainItemWidget {
	protected BaseActivity context;

	public MainItemWidget(BaseActivity context) {
		this.context = context;
	}

	public abstract void onShow(Intent intent);

	public abstract void onResume(Intent intent);

	public abstract View getView();

	public void onGetPicture(String path) {
	}

	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public abstract void free();
}
