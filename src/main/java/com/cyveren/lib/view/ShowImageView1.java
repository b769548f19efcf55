/*
 * Shows adapter-supplied views one at a time in a ViewFlipper, and keeps its own index and count
 * beside the flipper's displayed child. setAdapter adds one child per adapter position and jumps
 * to the adapter's default index. next and previous then move one step within bounds, take
 * transition animations from the adapter first, and tell the OnShowListener the new view, index
 * and total. The inner gesture listener turns horizontal flings into next or previous calls.
 */
package com.cyveren.lib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.cyveren.lib.util.Logger;

public class ShowImageView1 extends ViewFlipper {

	private int index = 0;

	private int total;

	private Adapter adapter;

	public static abstract class Adapter {

		protected Context context;

		/**
		 * These are static, so the first Adapter built loads both fade animations from its
		 * context, and every later Adapter of any subclass returns those same objects by default.
		 */
		private static Animation in = null;
		private static Animation out = null;

		public Adapter(Context context) {
			this.context = context;
			if (in == null)
				in = AnimationUtils.loadAnimation(context,
						android.R.anim.fade_in);
			if (out == null)
				out = AnimationUtils.loadAnimation(context,
						android.R.anim.fade_out);
		}

		public int getDefaultIndex() {
			return 0;
		}

		public abstract int getCount();

		public abstract View getView(int position);

		public Animation getInAnimation(int last, int current) {
			return in;
		}

		public Animation getOutAnimation(int last, int current) {
			return out;
		}

	};

	private Activity context;

	public ShowImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// If the flipper's own detach throws IllegalArgumentException, the error is swallowed and
		// automatic flipping is stopped instead.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}

	}

	private OnShowListener listener;

	public void setOnShowListener(OnShowListener listener) {
		this.listener = listener;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Replaces the children with one per adapter view and shows the default index.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;

		this.index = adapter.getDefaultIndex();
		this.total = adapter.getCount();
		setLongClickable(true);

		removeAllViews();
		for (int i = 0; i < total; i++) {
			View view = adapter.getView(i);
			addView(view);
		}

		show();
	}

	public void free() {

	}

	public void show() {
		setDisplayedChild(index);
		updateNavigation(index, total);
	}

	/**
	 * Both thresholds are 0, so any fling with a strictly positive horizontal distance and a
	 * nonzero horizontal velocity counts.
	 */
	public static final int FLING_MIN_DISTANCE = 0;
	public static final int FLING_MIN_VELOCITY = 0;

	private void updateNavigation(int index, int total) {
		if (listener != null)
			listener.onShow(getChildAt(index), index, total);
	}

	public interface OnShowListener {
		public void onShow(View b, int index, int total);
	}

	private void setAnimation(int last, int current) {
		Animation in = adapter.getInAnimation(last, current);
		Animation out = adapter.getOutAnimation(last, current);
		Logger.e("getDisplayedChild() : " + getDisplayedChild() + " to: "
				+ current);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void next() {
		// It only moves when a later child exists: with total 3 and index 2 nothing happens and
		// the listener is not called. Animations are set before showNext because the flipper uses
		// the in and out animations that are current at that call.
		if (index < total - 1) {
			index++;
			setAnimation(index - 1, index);
			showNext();

			updateNavigation(index, total);
		}
	}

	public void previous() {
		if (index > 0) {
			index--;
			setAnimation(index + 1, index);
			showPrevious();

			updateNavigation(index, total);
		}

	}

	/**
	 * This is an inner class, so it drives the enclosing view's next and previous. A leftward
	 * fling (e1 x 300, e2 x 100, difference 200 > 0) calls next, and a rightward one calls
	 * previous. onFling always returns true.
	 */
	public class ShowImageViewGesturerListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {

			Logger.e("-----OnFling: " + index + " --- " + total
					+ "  e1.getX() - e2.getX() : " + (e1.getX() - e2.getX())
					+ " velocityX: " + velocityX);
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				next();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				previous();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
}
