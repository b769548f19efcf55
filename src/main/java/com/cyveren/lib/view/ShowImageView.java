/*
 * Extends Gallery to show one adapter item at a time, moving exactly one item per fling, and lets
 * dragging and flinging be switched off. Its own Adapter type supplies the start index and a
 * size-change hook.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class ShowImageView extends Gallery {
	private boolean	enableScroll	= true;

	public ShowImageView(Context context) {
		super(context);
	}

	public ShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// Fading edges off, a 150 ms item animation and 10 px spacing are reapplied each time an
		// adapter is set.
		setFadingEdgeLength(0);
		setHorizontalFadingEdgeEnabled(false);
		setAnimationDuration(150);
		setSpacing(10);
	}

	public void free() {
	}

	public void show() {
		// The adapter is cast to this class's Adapter, so another adapter type fails here; with no
		// adapter, item 0 is selected.
		Adapter adapter = (Adapter) getAdapter();
		final int defaultIndex = adapter == null ? 0 : adapter.getDefaultIndex();
		setSelection(defaultIndex);
	}

	public void showPrevious() {
		int index = getSelectedItemPosition();
		if (index > 0) {
			setSelection(index - 1);
		}
	}

	public void showNext() {
		Adapter adapter = (Adapter) getAdapter();
		int index = getSelectedItemPosition();
		// The last index is count - 1, so at the end nothing moves.
		if (index < adapter.getCount() - 1) {
			setSelection(index + 1);
		}
	}

	public void setScrollEnable(boolean enable) {
		this.enableScroll = enable;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Adapter adapter = (Adapter) getAdapter();
		if (adapter != null) {
			adapter.onSizeChanged();
		}
	}

	public static interface OnShowListener {
		public void onShow(View targetImageView, int currentIndex, int total);
	}

	public static abstract class Adapter extends BaseAdapter {
		protected Context	context;

		public Adapter(Context context) {
			this.context = context;
		}

		public abstract int getCount();

		public int getDefaultIndex() {
			return 0;
		}

		public void onSizeChanged() {
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returning false while scrolling is disabled keeps the gallery from following the drag.
		return enableScroll ? super.onScroll(e1, e2, distanceX, distanceY) : false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!enableScroll) {
			return false;
		}
		// a fling moves exactly one item, like a D-pad key press
		int kEvent;
		// A finger moving from x 300 to x 100 is not scrolling left, so DPAD_RIGHT is sent and the
		// next item shows.
		if (isScrollingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// A finger moving to the right counts as scrolling left, toward the previous item.
		return e2.getX() > e1.getX();
	}

}
