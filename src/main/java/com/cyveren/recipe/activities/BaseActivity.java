/*
 * Base activity that hides the title bar on creation and forwards activity results to registered
 * callbacks. Callbacks live in one static list shared by all subclasses. add ignores duplicates,
 * remove drops one, and onActivityResult passes each result to every callback whose request code
 * matches. Subclasses must implement free.
 */
package com.cyveren.recipe.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * all activity's base
 */
public abstract class BaseActivity extends Activity {
	protected BaseActivity context;

	private static ArrayList<ActivityResultCallBack> observer = new ArrayList<ActivityResultCallBack>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so setContentView has to
		// come after this call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Callbacks stay registered across activities until removed, and every callback that
		// shares a request code receives the result.
		for (int i = 0; i < observer.size(); i++) {
			ActivityResultCallBack ob = observer.get(i);
			if (ob.getRequestCode() == requestCode) {
				ob.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public static void add(ActivityResultCallBack ob) {
		if (!observer.contains(ob)) {
			observer.add(ob);
		}
	}

	public static void remove(ActivityResultCallBack ob) {
		if (observer.contains(ob)) {
			observer.remove(ob);
		}
	}

	public abstract void free();

	public interface ActivityResultCallBack {
		public int getRequestCode();

		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
