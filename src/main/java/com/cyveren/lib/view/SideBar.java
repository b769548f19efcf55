/*
 * Stacks one view per section vertically and turns touches on the bar into section selections.
 * onSizeChanged records the content size inside the padding. onTouchEvent scales the touch's y by
 * that height into a section index. On down and move it looks up the list position through the
 * adapter's SectionIndexer and reports it to the OnSelectedListener.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

public class SideBar extends LinearLayout {

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;

		// Child i is always section i, which is the order onTouchEvent assumes when it maps a
		// touch height to index i.
		removeAllViews();
		int count = adapter.getSectionCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getSectionView(i);
			addView(view);
		}
	}

	private OnSelectedListener listener;

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// height is the divisor in onTouchEvent, so it holds the height minus top and bottom
		// padding.
		width = w - getPaddingLeft() - getPaddingRight();
		height = h - getPaddingTop() - getPaddingBottom();

		Log.e("============", "width : " + width + " height: " + height);
	}

	public interface OnSelectedListener {
		public void onSelected(int indexSection, int indexPosition);
	}

	public abstract static class Adapter implements SectionIndexer {

		public abstract int getSectionCount();

		public abstract View getSectionView(int index);
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private Adapter adapter;

	private int width;
	private int height;

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Returns false when there is no adapter or no section, so the gesture is not consumed;
	 * otherwise every action returns true.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		if (adapter == null || adapter.getSectionCount() == 0)
			b = false;
		else {
			int count = adapter.getSectionCount();
			// Each section gets height / count pixels, e.g. height 520 with 26 sections gives 20
			// px, so y = 45 maps to section 2. Before layout the height is 0, and a touch then
			// maps to the first or last section.
			int index = (int) (event.getY() * count / height);
			if (index >= count) {
				index = count - 1;
			} else if (index < 0) {
				index = 0;
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				
				int position = adapter.getPositionForSection(index);
				// A -1 position is skipped. During a drag each move event reports again, even
				// within the same section.
				if (position != -1 && listener != null)
					listener.onSelected(index, position);
			}
		}

		return b;
	}

}
