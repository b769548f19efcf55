/*
 * Shows a caller-supplied view inside a dimmed full-screen popup. setView replaces the content,
 * setGravity places it inside the container, show displays the window and hide dismisses it.
 */
package com.cyveren.lib.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PopupView {
	protected LinearLayout	root;
	protected LinearLayout	container;
	protected PopupWindow	popWindow;
	protected Activity		context;

	public PopupView(Activity activity) {
		this.context = activity;
		root = new LinearLayout(context);
		root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0x90000000);
		root.setGravity(Gravity.CENTER);
		container = new LinearLayout(context);
		container.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		// Taps that no clickable child consumes reach the container and close the popup.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		root.addView(container);
		popWindow = new PopupWindow(root, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// The background drawable lets the back key dismiss the focusable window.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
	}

	public void setGravity(int gravity) {
		container.setGravity(gravity);
	}

	public void setView(View v) {
		// Only one content view is held at a time.
		container.removeAllViews();
		container.addView(v);
	}

	public void show(View root) {
		popWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	public void hide() {
		popWindow.dismiss();
	}
}
