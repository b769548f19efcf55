/*
 * Finds its left, right and center containers once inflation is done, and lets callers add views
 * to each container or empty it. The layout must contain all three ids. Any add or clear call made
 * before onFinishInflate runs would act on fields that are still null.
 */
package com.cyveren.hisensetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyveren.hisensetv.R;

public class TitleBar extends RelativeLayout {

	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	private LinearLayout centerContainer;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftContainer = (LinearLayout) findViewById(R.id.title_bar_left_container);
		rightContainer = (LinearLayout) findViewById(R.id.title_bar_right_container);
		centerContainer = (LinearLayout) findViewById(R.id.title_bar_center_container);
	}

	public void addLeftView(View v) {
		leftContainer.addView(v);
	}

	public void addRightView(View v) {
		rightContainer.addView(v);
	}

	public void addCenterView(View v) {
		centerContainer.addView(v);
	}

	/**
	 * The three containers are independent, so the order of clearing does not change the result.
	 */
	public void clearAll(){
		clearCenterView();
		clearLeftView();
		clearRightView();
	}

	public void clearLeftView() {
		leftContainer.removeAllViews();
	}

	public void clearRightView() {
		rightContainer.removeAllViews();
	}

	public void clearCenterView() {
		centerContainer.removeAllViews();
	}
}
