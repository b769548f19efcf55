/*
 * Lays out children in a grid of equal cells, scrolls it vertically, and lets a long press drag
 * one child to a new slot. onInterceptTouchEvent claims each gesture, and onTouchEvent then treats
 * it as one of three things: a tap, clicked by hand on the child below; a vertical scroll, with a
 * fling through FlingRunnable; or a drag. The private children list holds the grid order that
 * onLayout, changePosition and findDropTarget use. The adapter supplies row and column counts,
 * spacing and which children may move, and it must be set before the first layout. A drag draws an
 * enlarged snapshot of the child at the finger and reports its end through
 * OnPositionChangedListener.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * ScrollView like ViewGroup
 */
public class DragViewGroup extends ViewGroup {

	/**
	 * Runs flings after release; its Scroller also tells the touch handlers whether a fling is
	 * still running.
	 */
	private FlingRunnable flingRunnable;
	/**
	 * Cell size is computed once in onLayout and then reused; rowSpace is the adapter's spacing,
	 * read again on each layout.
	 */
	private int maxChildWidth, maxChildHeight,rowSpace;
	/**
	 * Bottom of the last row plus one spacing, in content coordinates; it bounds scrolling, flings
	 * and drag auto-scroll.
	 */
	private int contentHeight;
	/**
	 * Gesture modes held in state: STATE_IDLE between gestures, STATE_DRAG while a child is
	 * carried, and STATE_SCROLL while scrolling or flinging.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAG = 1;
	private static final int STATE_SCROLL = 2;
	/**
	 * Enlarged snapshot of dragTarget, drawn at the finger by dispatchDraw; it is non-null only
	 * during a drag.
	 */
	private Bitmap dragBitmap;
	private View dragTarget;
	private OnPositionChangedListener onDropListener;
	private DragViewGroupAdapter adapter;
	/**
	 * Children in grid order. addView and removeView keep it in step with the framework list, but
	 * changePosition reorders only this list.
	 */
	private ArrayList<View> children;
	private int state;
	/**
	 * Set on ACTION_DOWN; cleared by a fast sideways swipe, a start of scrolling, lifting the
	 * finger, or the long-press decision.
	 */
	private boolean isJudgingLongPress = false;
	/**
	 * Hold-still timer for choosing a drop target; a start time of 0 means the timer is not
	 * running.
	 */
	private boolean isJudgingFindDropTarget = false;
	private long startJudgingFindDropTargetTime = 0;
	/**
	 * Last touch point in view coordinates, updated at the end of each move event.
	 */
	private float mLastMotionX, mLastMotionY;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop, mMinimumVelocity, mMaximumVelocity;

	private void init() {
		children = new ArrayList<View>();
		flingRunnable = new FlingRunnable();
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledPagingTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public DragViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnPositionChangedListener(
			OnPositionChangedListener onDropListener) {
		this.onDropListener = onDropListener;
	}

	public void setAdapter(DragViewGroupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dragBitmap != null)
			dragBitmap.recycle();
		// The children stay, as the framework keeps them; only the recycled drag image goes.
		dragBitmap = null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = children.size();
		int childLeft, childTop;
		rowSpace = adapter.getSpace();
		// Cell size divides the space left after padding and the gaps between cells. With width
		// 1000, no padding, spacing 10 and 4 columns, the width is (1000 - 30) / 4 = 242. It is
		// computed only while both sizes are 0, so later size changes keep the first cell size.
		if (maxChildWidth == 0 && maxChildHeight == 0) {
			maxChildWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - adapter
					.getSpace() * (adapter.getMaxCollumCount() - 1))
					/ adapter.getMaxCollumCount();
			maxChildHeight = (getHeight() - getPaddingTop()
					- getPaddingBottom() - adapter.getSpace()
					* (adapter.getMaxRowCount() - 1))
					/ adapter.getMaxRowCount();
		}
		childLeft = getPaddingLeft();
		childTop = getPaddingTop();
		for (int i = 0; i < childCount; i++) {
			// A new row starts after every getMaxCollumCount() children; with 4 columns, children
			// 4, 8 and so on begin rows.
			if (i != 0 && i % adapter.getMaxCollumCount() == 0) {
				childLeft = getPaddingLeft();
				childTop += maxChildHeight + adapter.getSpace();
			}
			View child = children.get(i);
			child.layout(childLeft, childTop, childLeft + maxChildWidth,
					childTop + maxChildHeight);
			childLeft += maxChildWidth + rowSpace;
		}
		// childTop is now the top of the last row, so the content height covers that row plus one
		// spacing. With no children it is one cell plus spacing below the top padding.
		this.contentHeight = childTop + maxChildHeight + adapter.getSpace();
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Keeps children aligned with the framework list: an index in range inserts there, and any
		// other index, such as -1, appends.
		if (index >= 0 && index < children.size())
			children.add(index, child);
		else
			children.add(child);
		super.addView(child, index, params);
	}

	@Override
	public void removeView(View view) {
		children.remove(view);
		super.removeView(view);
	}

	@Override
	public void removeAllViews() {
		children.clear();
		super.removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Uses the size just measured, so the first pass, before any layout, gives children their
		// cell size too.
		int w = adapter == null ? 0 : (getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight() - (adapter.getSpace() * (adapter
				.getMaxCollumCount() - 1)))
				/ adapter.getMaxCollumCount();
		int h = adapter == null ? 0 : (getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom() - (adapter.getSpace() * (adapter
				.getMaxRowCount() - 1)))
				/ adapter.getMaxRowCount();
		
		// Each child is measured to exactly one cell; with no adapter, w and h are 0.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// The canvas is in content coordinates, so the scroll offset is added to the finger
			// position, and subtracting half the bitmap size centers the image under the finger.
			float x = mLastMotionX + getScrollX() - dragBitmap.getWidth() / 2;
			float y = mLastMotionY + getScrollY() - dragBitmap.getHeight() / 2;
			canvas.drawBitmap(dragBitmap, x, y, new Paint());
		}
	}

	void enableChildrenCache() {
		setChildrenDrawnWithCacheEnabled(true);
	}

	void clearChildrenCache() {
		setChildrenDrawnWithCacheEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int actionMasked = action & MotionEvent.ACTION_MASK;

		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN: {
			// A touch during a fling stops the fling and claims the gesture at once.
			if (!flingRunnable.mScroller.isFinished()) {
				flingRunnable.endFling();
				return true;
			}
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// This makes the return below true, so every gesture that starts here is taken from
			// the children; taps reach them through performChildrenClick instead.
			isJudgingLongPress = true;
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			state = STATE_IDLE;
			isJudgingLongPress = false;
			break;
		}

		return isJudgingLongPress || state != STATE_IDLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int actionMasked = action & MotionEvent.ACTION_MASK;
		// There is one tracker per gesture; it is dropped on up or cancel and obtained again on
		// the next event.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final VelocityTracker velocityTracker = mVelocityTracker;
		// Velocities are in pixels per second, capped at the system's maximum fling speed.
		velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

		final int activePointerId = ev.getPointerId(0);
		int h_velocity = (int) velocityTracker.getXVelocity(activePointerId);
		int v_velocity = (int) velocityTracker.getYVelocity(activePointerId);
		// A fast sideways swipe can no longer become a long press.
		if (Math.abs(h_velocity) >= mMinimumVelocity) {
			isJudgingLongPress = false;
		}
		float x = ev.getX();
		float y = ev.getY();

		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		// Time since the finger went down. The long press is tested only when a move event
		// arrives, against the system long-press timeout.
		long dur = ev.getEventTime() - ev.getDownTime();
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN: {
			if (!flingRunnable.mScroller.isFinished()) {
				flingRunnable.stop();
				break;
			}
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (state == STATE_IDLE && actionMasked == MotionEvent.ACTION_UP) {
				// Treated as a tap: it is dispatched by hand to the child under the finger,
				// because this view intercepted the touch. A cancelled gesture clicks nothing.
				performChildrenClick(this, (int) x, (int) y);
			} else if (state == STATE_DRAG) {
				completeDrag();
			} else if (state == STATE_SCROLL) {
				if (Math.abs(v_velocity) >= mMinimumVelocity) {
					flingRunnable.startUsingVelocity(v_velocity);
				} else {
					// Too slow to fling: the scroll ends here, so the next tap is a tap again.
					state = STATE_IDLE;
				}
			}
			mVelocityTracker.clear();
			mVelocityTracker = null;
			break;

		case MotionEvent.ACTION_MOVE:

			// The pointer at index 0 is the one tracked, so movement of other fingers is ignored.
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			float currentX = ev.getX(pointerIndex);
			float dx = Math.abs(currentX - mLastMotionX);
			float currentY = ev.getY(pointerIndex);
			float dy = Math.abs(currentY - mLastMotionY);
			// A fast vertical swipe also turns an idle gesture into a scroll, and either case
			// rules out a long press.
			if (state == STATE_IDLE
					&& (dy > mTouchSlop || Math.abs(v_velocity) >= mMinimumVelocity)) {
				// Scroll if the user moved far enough along the Y axis
				state = STATE_SCROLL;
				isJudgingLongPress = false;
			}

			// A press that lasts the long-press timeout without becoming a scroll picks the child
			// under the finger; findDragTarget returns only a child that the adapter lets move.
			if (isJudgingLongPress && longPressTimeout <= dur) {
				isJudgingLongPress = false;
				dragTarget = findDragTarget(this, (int) x, (int) y, false);
				if (dragTarget != null) {
					state = STATE_DRAG;
					dragTarget.destroyDrawingCache();
					dragTarget.buildDrawingCache();
					// The drawing cache is rebuilt so the snapshot shows current content. It is
					// scaled by 1.2, so a 242 x 300 cell becomes 290 x 360, and the child is
					// hidden so only the floating copy shows.
					Bitmap btm = dragTarget.getDrawingCache();
					if (btm != null) {
						dragBitmap = Bitmap.createScaledBitmap(btm,
								(int) (btm.getWidth() * 1.2),
								(int) (btm.getHeight() * 1.2), true);
						dragTarget.setVisibility(View.INVISIBLE);
						btm.recycle();
					}
				}
			}

			// Scrolling happens only when the content is taller than the view.
			if (state == STATE_SCROLL && contentHeight > getHeight()) {

				// A positive deltaY means the finger moved up, which scrolls the content down.
				// Upward scrolling is clamped to the current scrollY, and downward scrolling to
				// what is left below. With content 1000, view 600 and scrollY 350, at most 50 more
				// pixels are allowed.
				int deltaY = (int) (mLastMotionY - currentY);
				if (deltaY < 0) {
					int s = getScrollY();
					if (s <= 0)
						deltaY = 0;
					else {
						deltaY = 0 - Math.min(s, Math.abs(deltaY));
					}
				} else if (deltaY > 0) {
					int s = contentHeight - getScrollY() - getHeight();
					deltaY = Math.min(deltaY, s);
				}

				scrollBy(0, deltaY);
			}

			if (state == STATE_DRAG) {
				if (dragTarget != null) {
					boolean goon = false;
					int scrollY = getScrollY();
					if (scrollY >= 0 && getHeight() + scrollY <= contentHeight) {
						// Auto-scrolls when the finger comes within half a cell of the bottom or
						// top edge, by at most 20 pixels per move event and never past either end;
						// goon records that it scrolled.
						if (currentY + dragTarget.getHeight() / 2 > getHeight()
								&& getHeight() + scrollY < contentHeight) {

							int s = Math.min(
									20,
									contentHeight
											- (getHeight() + scrollY));

							scrollBy(0, s);
							goon = true;
						}
						if (currentY < dragTarget.getHeight() / 2
								&& scrollY > 0) {

							int s = 0 - scrollY;
							if (scrollY >= 20)
								s = -20;
							scrollBy(0, s);
							goon = true;
						}
					}

					// The drop target is only chosen after the finger holds nearly still (under 1
					// px per event) for a long-press timeout and no auto-scroll happened. Any
					// movement restarts the wait.
					if (!goon && dx < 1 && dy < 1) {
						if (!isJudgingFindDropTarget)
							isJudgingFindDropTarget = true;
						if (isJudgingFindDropTarget) {
							if (startJudgingFindDropTargetTime == 0)
								startJudgingFindDropTargetTime = System
										.currentTimeMillis();
							else {
								long time = System.currentTimeMillis()
										- startJudgingFindDropTargetTime;
								if (time >= ViewConfiguration
										.getLongPressTimeout()) {
									changePosition((int) x, (int) y);
									isJudgingFindDropTarget = false;
									startJudgingFindDropTargetTime = 0;
								}
							}
						} else {
							startJudgingFindDropTargetTime = 0;
						}
					} else {
						isJudgingFindDropTarget = false;
						startJudgingFindDropTargetTime = 0;
					}
				}
				// Redraws so that dispatchDraw moves the floating snapshot to the new finger
				// position.
				postInvalidate();
			}
			mLastMotionX = currentX;
			mLastMotionY = currentY;
			break;
		}

		return true;
	}

	/**
	 * Finds the visible child under the point, converted to content coordinates by adding the
	 * scroll, and clicks it if it is clickable. A non-clickable ViewGroup is searched recursively,
	 * with the point made relative to it. The first child hit ends the search, and the method
	 * returns false when nothing clickable is clicked.
	 */
	private boolean performChildrenClick(ViewGroup v, int x, int y) {
		final int childrenCount = v.getChildCount();
		Rect tempRect = new Rect();
		x += v.getScrollX();
		y += v.getScrollY();
		for (int i = 0; i < childrenCount; i++) {
			View child = v.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(tempRect);
				if (tempRect.contains(x, y)) {
					if (child.isClickable())
						return child.performClick();
					else if (child instanceof ViewGroup) {
						int childX = x - child.getLeft();
						int childY = y - child.getTop();
						return performChildrenClick((ViewGroup) child, childX,
								childY);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Moves dragTarget to the slot of the child under the point. Each child between the two slots
	 * gets a 300 ms slide into its neighbor's cell; then the list is reordered and the target is
	 * placed in its new cell at once. For example, dragging index 2 onto index 5 slides children
	 * 3, 4 and 5 back one cell, and the target becomes index 5.
	 */
	private void changePosition(int x, int y) {
		int index = children.indexOf(dragTarget);
		View animView = findDropTarget(x, y);
		// Nothing happens over a gap or over a child that the adapter marks as fixed.
		if (animView == null||!adapter.canMove(animView)) {
			return;
		}
		int targetIndex = children.indexOf(animView);
		if (targetIndex != index) {
			if (index < targetIndex) {
				for (int i = index + 1; i <= targetIndex; i++) {
					View view = children.get(i);
					View targetView = children.get(i - 1);
					Animation ani = createTransAni(view, targetView.getLeft()
							- view.getLeft(), targetView.getTop() - view.getTop());
					view.startAnimation(ani);
				}
			} else {
				for (int i = index - 1; i >= targetIndex; i--) {
					View view = children.get(i);
					View targetView = children.get(i + 1);
					Animation ani = createTransAni(view, targetView.getLeft()
							- view.getLeft(), targetView.getTop() - view.getTop());
					view.startAnimation(ani);
				}
			}
			children.remove(dragTarget);
			children.add(targetIndex, dragTarget);
			dragTarget.layout(animView.getLeft(), animView.getTop(),
					animView.getRight(), animView.getBottom());
		}
	}

	/**
	 * Resets every drag and long-press flag, then endDrag shows the hidden child again and
	 * notifies the listener.
	 */
	private void completeDrag() {
		state = STATE_IDLE;
		isJudgingLongPress = false;
		isJudgingFindDropTarget = false;
		startJudgingFindDropTargetTime = 0;
		postInvalidate();
		endDrag();
	}

	/**
	 * Walks the children in grid order, with the point in content coordinates. It returns the
	 * child that contains the point. It returns null at the first child whose top is below the
	 * point, since the point then lies in a gap. It returns the last child when the point is to
	 * its right and below its top, so a drop past the end lands on the last slot.
	 */
	private View findDropTarget(int x, int y) {
		int count = children.size();
		Rect tempRect = new Rect();
		x += getScrollX();
		y += getScrollY();
		int hoveredIndex = -1;
		for (int i = 0; i < count; i++) {
			View child = children.get(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(tempRect);
				if (tempRect.contains(x, y)) {
					hoveredIndex = i;
					break;
				} else if (tempRect.top>y) {
					return null;
				} else if(i==count-1&&x>tempRect.right&&y>tempRect.top){
					hoveredIndex = i;
					break;
				}
			}
		}
		return hoveredIndex == -1 ? null : children.get(hoveredIndex);
	}

	/**
	 * Returns the first visible, adapter-movable child containing the point, in content
	 * coordinates. With isDeep, a ViewGroup that is hit is searched for a deeper match, falling
	 * back to the group itself; onTouchEvent passes false, so only direct children are found.
	 */
	private View findDragTarget(ViewGroup parent, int x, int y,
			boolean isDeep) {
		final int childrenCount = parent.getChildCount();
		Rect tempRect = new Rect();

		x = x + parent.getScrollX();
		y = y + parent.getScrollY();

		View target = null;

		for (int i = 0; i < childrenCount; i++) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE&&adapter.canMove(child)) {
				child.getHitRect(tempRect);
				if (tempRect.contains(x, y)) {
					if (isDeep && child instanceof ViewGroup) {
						int childX = x - child.getLeft();
						int childY = y - child.getTop();
						target = findDragTarget((ViewGroup) child, childX, childY,
								isDeep);
						if (target != null) {
							return target;
						}
					}
					return child;
				}
			}
		}

		return null;
	}

	/**
	 * Recycles the snapshot, makes the dragged child visible again and calls the listener whether
	 * or not the position changed.
	 */
	private void endDrag() {
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		if (dragTarget != null)
			dragTarget.setVisibility(View.VISIBLE);
		if (onDropListener != null)
			onDropListener.onPositionChanged();
	}

	public interface OnPositionChangedListener {
		void onPositionChanged();
	}

	/**
	 * Plays a fling on the view's message queue. Each run reads the next Scroller offset, scrolls
	 * by the change since the last frame and posts itself again until the Scroller finishes, then
	 * sets the state back to STATE_IDLE.
	 */
	private class FlingRunnable implements Runnable {
		/**
		 * Scroller offset already applied; a fling always starts its Scroller at 0.
		 */
		private int mLastFlingY;
		private Scroller mScroller;
		/**
		 * The sign picks the direction in run: positive scrolls back toward the top, negative
		 * scrolls down.
		 */
		private int initialVelocity;

		public FlingRunnable() {
			mScroller = new Scroller(getContext());
		}

		private void startCommon() {
			// Remove any pending flings
			removeCallbacks(this);
		}

		public void startUsingVelocity(int initialVelocity) {
			this.initialVelocity = initialVelocity;
			if (initialVelocity == 0)
				return;

			startCommon();
			mLastFlingY = 0;
			int maxY = 0;
			// The Scroller runs over positive distances from 0, bounded by how far the content can
			// move. A positive velocity (finger moving down) allows up to scrollY, the distance
			// back to the top; a negative one allows what remains below. With scrollY 350, a
			// downward flick moves at most 350 pixels.
			if (initialVelocity > 0) {
				maxY = getScrollY();
				mScroller.fling(0, 0, 0, Math.abs(initialVelocity), 0, 0, 0,
						maxY);
			} else {
				maxY = contentHeight - getScrollY() - getHeight();
				mScroller.fling(0, 0, 0, Math.abs(initialVelocity), 0, 0, 0,
						maxY);
			}

			// A non-idle state makes onInterceptTouchEvent keep claiming touches while the fling
			// runs.
			state = STATE_SCROLL;

			post(this);
		}

		public void startUsingDistance(int distance) {
			if (distance == 0) {
				return;
			}
			Log.e("", "distance : " + distance);
			startCommon();

			mLastFlingY = 0;
			mScroller.startScroll(0, 0, 0, distance, distance * 10);
			post(this);
		}

		/**
		 * Drops the pending frame and forces the Scroller to finish, which returns the state to
		 * STATE_IDLE.
		 */
		public void stop() {
			removeCallbacks(this);
			endFling();
		}

		private void endFling() {
			state = STATE_IDLE;
			mScroller.forceFinished(true);
		}

		public void run() {
			final Scroller scroller = this.mScroller;
			boolean more = scroller.computeScrollOffset();
			final int y = scroller.getCurrY();

			if (more) {
				int delta = 0;
				// Scroller offsets only grow, so a positive velocity turns them into negative
				// scroll deltas.
				if (initialVelocity > 0)
					delta = this.mLastFlingY - y;
				else
					delta = y - this.mLastFlingY;
				scrollBy(0, delta);
				this.mLastFlingY = y;
				post(this);
			} else {
				endFling();
			}
		}
	}

	private Animation getEndDragAni(int currentX, int currentY) {

		AnimationSet set = new AnimationSet(true);

		return set;
	}

	private void startDragAnimation(int x, int y) {
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAni = new ScaleAnimation(1, 1.3f, 1, 1.3f,
				ScaleAnimation.RELATIVE_TO_SELF, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 1);
		int centerX = dragTarget.getLeft() + dragTarget.getWidth() / 2;
		int centerY = dragTarget.getTop() + dragTarget.getHeight() / 2;
		int dX = x - centerX;
		int dY = y - centerY;
		Animation transAni = new TranslateAnimation(0, dX, 0, dY);
		set.addAnimation(scaleAni);
		set.addAnimation(transAni);
		set.setDuration(300);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dragTarget.clearAnimation();
			}
		});
		dragTarget.startAnimation(set);
	}
	
	/**
	 * Position in grid order, which can differ from getChildAt order after a drag; returns -1 if
	 * the view is absent.
	 */
	public int getIndex(View v){
		return children.indexOf(v);
	}

	/**
	 * Slides v by the offset over 300 ms. The animation moves only the drawing, so on end it is
	 * cleared and a layout is requested, which places every child in its slot from the reordered
	 * list.
	 */
	private Animation createTransAni(final View v, int offx, int offy) {
		TranslateAnimation ani = new TranslateAnimation(0, offx, 0, offy);
		ani.setDuration(300);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.clearAnimation();
				requestLayout();
			}
		});
		return ani;
	}
}
