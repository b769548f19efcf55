/*
 * Draws a horizontally scrolling row of adapter-supplied tabs, with a highlight painted behind the
 * focused tab and optional arrows hinting at tabs off either side. Touching a tab sends a
 * before-change message. A worker thread then slides the highlight rectangle toward that tab in
 * three 50 ms steps, posting a redraw after each. When the slide ends, scrollFinished snaps the
 * highlight to the tab, updates the focus index and reports the change through the handler.
 * setAdapter builds every child view, so the other methods rely on it having run.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyveren.lib.util.Device;

public class ScrollTabBar extends FrameLayout {
	private HorizontalScrollView	mHorizontalScrollView;
	private LinearLayout			mChildContainer;
	private Adapter					mAdapter;
	private View					mLeftArrow;
	private View					mRightArrow;
	private OnFocusChangeListener	mListener;
	/**
	 * Number of steps in one highlight slide.
	 */
	private static final int		TOTAL_FRAME			= 3;
	/**
	 * Steps done in the current slide; the worker thread counts it up and scrollFinished sets it
	 * back to zero.
	 */
	private int						mFrame;
	/**
	 * Distance in pixels, set by init, within which the bar counts as being at an end for arrow
	 * visibility.
	 */
	private int						mJudgeArrowOffset	= 20;
	private int						mFocusIndex;
	private int						mCurrentScrollX;
	private int						mLastScrollX;
	/**
	 * Stays -1 until a touch release finds the scroll position unchanged and non-zero; while it is
	 * -1, the right arrow is never hidden for reaching the end.
	 */
	private int						mMaxScrollX			= -1;
	/**
	 * Highlight bounds in the strip's coordinates.
	 */
	private Rect					mFocusBgRect;

	private Handler					mHandler			= new Handler() {
															@Override
															public void handleMessage(Message msg) {
																// Message codes: 1 redraws; 2 ends a slide, with
																// arg1 the slide width and obj the target tab; 3 and
																// 0 report the old focus in arg1 and the new one in
																// arg2, before and after the change. Other codes
																// reach the listener branch but call nothing.
																if (msg.what == 1) {
																	invalidate();
																} else if (msg.what == 2) {
																	int scrollWid = msg.arg1;
																	View targetView = (View) msg.obj;
																	scrollFinished(scrollWid, targetView);
																} else {
																	int lastFocusIndex = msg.arg1;
																	int newFocusIndex = msg.arg2;
																	if (mListener != null) {
																		if (msg.what == 3) {
																			mListener.onBeforeFoucusChanged(lastFocusIndex, newFocusIndex);
																		} else if (msg.what == 0) {
																			mListener.onFocusChange(lastFocusIndex, newFocusIndex);
																		}
																	}
																}
															}

														};

	public ScrollTabBar(Context context) {
		super(context);
	}

	public ScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Arrow visibility depends on the measured widths, so it is rechecked on every measure.
		updateArrow();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		init();
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mListener = l;
	}

	private void init() {
		// A further adapter replaces the strip and arrows of the one before.
		removeAllViews();
		DisplayMetrics metrics = Device.getInstance(getContext()).getDisplayMetrics();
		float DENSITY = metrics.density;
		// Converts 20 dp into pixels, for example 40 at density 2.0.
		mJudgeArrowOffset = (int) (20 * DENSITY);
		// The scroll view is added before the arrows, so the arrows are drawn on top of it in the
		// frame.
		initScrollView();
		initChildContainer();
		mHorizontalScrollView.addView(mChildContainer);
		addView(mHorizontalScrollView);
		mLeftArrow = mAdapter.getLeftArrow();
		if (mLeftArrow != null) {
			mLeftArrow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT));
			addView(mLeftArrow);
		}
		mRightArrow = mAdapter.getRightArrow();
		if (mRightArrow != null) {
			mRightArrow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
			addView(mRightArrow);
			// The right arrow starts hidden until updateArrow finds the tabs wider than the bar.
			mRightArrow.setVisibility(INVISIBLE);
		}
	}

	private void initScrollView() {
		mHorizontalScrollView = new HorizontalScrollView(getContext()) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				boolean ret = false;
				int action = ev.getAction();
				switch (action) {
					case MotionEvent.ACTION_UP :
						mLastScrollX = mCurrentScrollX;
						// An ACTION_UP whose offset matches the previous one updates the arrows
						// here, and the scroll view still gets it.
						mCurrentScrollX = mHorizontalScrollView.getScrollX();
						// an unchanged, non-zero scroll position may be the end: the end that the
						// strip's width gives is recorded
						if (mLastScrollX == mCurrentScrollX && mLastScrollX != 0) {
							// For example, a 900 px strip in a 400 px scroll view gives 500.
							mMaxScrollX = mChildContainer.getWidth() - mHorizontalScrollView.getWidth();
							updateArrow();
							ret = super.onTouchEvent(ev);
							break;
						}
						updateArrow();
					// Every other action, and an ACTION_UP after its arrow update, is handled by
					// the scroll view here.
					default :
						ret = super.onTouchEvent(ev);
						break;
				}
				return ret;
			}
		};
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		mHorizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void initChildContainer() {
		mChildContainer = new LinearLayout(getContext()) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				// The highlight is recomputed after each layout, so it follows the focused tab.
				calFocusBgRect();
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				int action = ev.getAction();
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				switch (action) {
					case MotionEvent.ACTION_DOWN :
						// Touch coordinates are in the strip's own space, like the children's
						// bounds, so the hit test holds while the strip is scrolled.
						for (int i = 0; i < mAdapter.getCount(); i++) {
							View child = getChildByIndex(i);
							int l = child.getLeft();
							int t = child.getTop();
							int r = child.getRight();
							int b = child.getBottom();
							Rect rect = new Rect(l, t, r, b);
							if (rect.contains(x, y)) {
								mHandler.sendMessage(Message.obtain(mHandler, 3, mFocusIndex, i));
								startScrollAnimation(child);
							}
						}
						break;
				}
				// The default result is returned, so the touch still reaches the tab and the
				// scroll view.
				return super.onInterceptTouchEvent(ev);
			}

			@Override
			protected void dispatchDraw(Canvas canvas) {
				canvas.save();
				// The highlight is drawn first, clipped to its rectangle, so the tabs paint over
				// it.
				canvas.clipRect(mFocusBgRect);
				// The default Adapter makes a new red ColorDrawable on every draw.
				Drawable focusDrawable = mAdapter.getFocusDrawable();
				Rect bgRect = new Rect(mFocusBgRect.left, mFocusBgRect.top, mFocusBgRect.right, mFocusBgRect.bottom);
				focusDrawable.setBounds(bgRect);
				focusDrawable.draw(canvas);
				canvas.restore();
				super.dispatchDraw(canvas);
			}
		};
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mChildContainer.setLayoutParams(lp);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i);
			mChildContainer.addView(child);
		}
	}

	public void setFocusIndex(int focusIndex) {
		this.mFocusIndex = focusIndex;
		// The layout this requests recomputes the highlight for the new index; no listener message
		// is sent.
		mChildContainer.requestLayout();
		postInvalidate();
	}

	private void updateArrow() {
		// Before setAdapter, or when the adapter gives no arrow, nothing changes.
		if (mLeftArrow == null || mRightArrow == null) {
			return;
		}
		// At density 2 the offset is 40: with mMaxScrollX at 500, a scroll of 470 leaves 30 and
		// hides the right arrow, while any scroll above 40 shows the left one.
		mLeftArrow.setVisibility(GONE);
		int totalChildWid = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			totalChildWid += getChildByIndex(i).getWidth();
		}
		if (totalChildWid > getWidth()) {
			mRightArrow.setVisibility(VISIBLE);
		}
		int currentScrollX = mHorizontalScrollView.getScrollX();
		if (currentScrollX > mJudgeArrowOffset) {
			mLeftArrow.setVisibility(VISIBLE);
		}
		if (mMaxScrollX != -1 && mMaxScrollX - currentScrollX < mJudgeArrowOffset) {
			mRightArrow.setVisibility(GONE);
		}
	}

	private void calFocusBgRect() {
		View focusView = getChildByIndex(mFocusIndex);
		// A tab from 100 to 200 with 10 px side padding gets a highlight from 110 to 190.
		int leftPadding = focusView.getPaddingLeft();
		int rightPadding = focusView.getPaddingRight();
		int topPadding = focusView.getPaddingTop();
		int bottomPadding = focusView.getPaddingBottom();
		int left = focusView.getLeft() + leftPadding;
		int right = focusView.getRight() - rightPadding;
		int top = focusView.getTop() + topPadding;
		int bottom = focusView.getBottom() - bottomPadding;
		mFocusBgRect = new Rect(left, top, right, bottom);
	}

	private void startScrollAnimation(View targetView) {
		View focusView = getChildByIndex(mFocusIndex);
		int focusLeft = focusView.getLeft();
		int targetLeft = targetView.getLeft();
		final int scrollWid = targetLeft - focusLeft;
		// Integer division: a 250 px move steps 83 px three times and ends 1 px short, which
		// scrollFinished corrects by snapping. Touching the focused tab gives 0 and leaves the
		// highlight in place.
		final int stepWid = scrollWid / TOTAL_FRAME;
		new Thread() {
			public void run() {
				while (mFrame < TOTAL_FRAME) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The rectangle is moved on this worker thread; only the redraw goes through
					// the handler.
					mFocusBgRect.offset(stepWid, 0);
					mFrame++;
					mHandler.sendEmptyMessage(1);
				}
				// The finishing message arrives 100 ms after the last step.
				mHandler.sendMessageDelayed(Message.obtain(mHandler, 2, scrollWid, 0, targetView), 100);
			}
		}.start();
	}

	private void scrollFinished(int scrollWid, View targetView) {
		mFrame = 0;
		int newFocusIndex = findIndexByChild(targetView);
		// A touch on the already focused tab ends here with no onFocusChange, although
		// onBeforeFoucusChanged was already sent with equal indices.
		if (newFocusIndex != mFocusIndex) {
			int l = targetView.getLeft();
			int newL = l + targetView.getPaddingLeft();
			int t = targetView.getTop();
			int newT = t + targetView.getPaddingTop();
			int r = targetView.getRight();
			int newR = r - targetView.getPaddingRight();
			int b = targetView.getBottom();
			int newB = b - targetView.getPaddingBottom();
			changeFocus(newFocusIndex, newL, newT, newR, newB);
		}
	}

	public int getFoucusIndex() {
		return mFocusIndex;
	}

	private void changeFocus(int newFocusIndex, int l, int t, int r, int b) {
		int lastFocusIndex = mFocusIndex;
		mFocusIndex = newFocusIndex;
		mFocusBgRect.set(l, t, r, b);
		postInvalidate();
		// The listener hears of the change only after the index and rectangle are updated and a
		// redraw is posted.
		mHandler.sendMessage(Message.obtain(mHandler, 0, lastFocusIndex, newFocusIndex));
	}

	private int findIndexByChild(View child) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (getChildByIndex(i) == child) {
				return i;
			}
		}
		// A view that is not in the strip maps to index 0.
		return 0;
	}

	private View getChildByIndex(int index) {
		return mChildContainer.getChildAt(index);
	}

	public static abstract class Adapter {
		public abstract int getCount();

		public abstract View getView(int index);

		public abstract View getLeftArrow();

		public abstract View getRightArrow();

		/**
		 * Subclasses may override this to change the highlight.
		 */
		public Drawable getFocusDrawable() {
			return new ColorDrawable(Color.RED);
		}
	}

	public static interface OnFocusChangeListener {
		public void onFocusChange(int lastFocus, int focus);

		public void onBeforeFoucusChanged(int lastFocusIndex, int newFocusIndex);
	}
}
