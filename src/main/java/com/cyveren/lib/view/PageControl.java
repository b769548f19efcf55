/*
 * Lays children out as a horizontal row of pages and moves between them by touch or by index. A
 * drag moves the content with scrollBy while the class keeps its own offset in scrollX. On
 * release, a fling or rounding to the nearest page picks a target, and snapToScreen animates there
 * with a Scroller. computeScroll drives that animation and moves childIndex to the target only
 * afterwards. An optional PageControlNavigation receives offsets and page changes and draws over
 * the pages. Registered rectangles keep touches inside them from starting a drag.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;

public class PageControl extends ViewGroup {
    private final static int INVALID_SCREEN = -1;
    /**
     * Fling threshold, compared with a velocity computed using mMaximumVelocity as the time unit
     * in milliseconds.
     */
    private final static int SNAP_VELOCITY = 50;
    private final static int STATE_REST = 0;
    private final static int STATE_DRAGGING = 1;

    /**
     * The page treated as current; during a snap it keeps the old value until computeScroll copies
     * nextIndex into it.
     */
    private int childIndex;
    private int nextIndex;
    private ChangeFocusListener listener;
    /**
     * Step between pages for all offset math: page k is shown when scrollX is k times this.
     * addView(View) raises it to the widest child, and onLayout resets it to each visible child's
     * width, so it ends up as the last visible child's width.
     */
    private int pageChildWidth;
    /**
     * Own copy of the horizontal offset, kept in step with scrollBy or scrollTo.
     */
    private int scrollX;
    private int scrollY;
    private int mTouchSlop;
    int MOVE_DISTANCE = 0;
    private float lastMotionX;
    private float lastMotionY;
    private int state;
    private boolean allowLongPress;
    /**
     * Holds the minimum fling velocity of a context-free ViewConfiguration and is used only as the
     * unit argument of computeCurrentVelocity.
     */
    private int mMaximumVelocity;
    private Scroller mScroller;
    private VelocityTracker velocityTracker;
    private int deltaX;
    private PageControlNavigation navigation;
    /**
     * A key of this pager holds rects checked on every page; a key of a direct child page holds
     * rects checked only while that page is current.
     */
    private HashMap<View, ArrayList<Rect>> cannotInterceptRect;
    /**
     * True when the Scroller reported movement on the previous frame, so computeScroll can detect
     * the first idle frame.
     */
    private boolean scrolling = false;

    public PageControl(Context context) {
        super(context);
        init();
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Uses the child's measured width, which is zero if the child has not been measured yet.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        pageChildWidth = Math.max(pageChildWidth, child.getMeasuredWidth());
    }

    /**
     * Also runs from removeAllViews, where the new Scroller drops any running animation.
     */
    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

        ViewConfiguration vc = new ViewConfiguration();
        mMaximumVelocity = vc.getScaledMinimumFlingVelocity();
        MOVE_DISTANCE = vc.getScaledTouchSlop();

        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        init();
        state = STATE_REST;
        scrollX = 0;
        scrollY = 0;
        scrollTo(0, 0);
        childIndex = 0;
        nextIndex = 0;
    }

    public void setFocusListener(ChangeFocusListener listener) {
        this.listener = listener;
    }

    public void setNavigation(PageControlNavigation navigation) {
        this.navigation = navigation;
    }

    /**
     * Appending moves no page, so the offset and index stay. addViewHead shifts every page right
     * by one, so it moves the offset and the index along with them and the visible page stays
     * put.
     */
    public void addViewTail(View child) {
        super.addView(child);
    }

    /**
     * Example: pages 300 wide with page 1 shown at scrollX 300; the offset becomes 600 and the
     * index 2, which is where the old page 1 sits after the insert at position 0.
     */
    public void addViewHead(View child) {
        scrollX += pageChildWidth;
        childIndex++;
        scrollTo(scrollX, 0);
        super.addView(child, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Visible children sit edge to edge with the first one centred, so with equal widths page
        // k is centred when scrollX is k*pageChildWidth. GONE children take no space.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            try {
                if (child.getVisibility() != View.GONE) {
                    final int childWidth = child.getMeasuredWidth();
                    pageChildWidth = childWidth;
                    if (childLeft == 0) {
                        childLeft = (getWidth() - childWidth) / 2;
                    }
                    child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                    childLeft += childWidth;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true when the touch lies in a blocked rect, meaning the pager must not take the
     * gesture. Rects are compared with event coordinates relative to this view, without the scroll
     * offset.
     */
    private boolean canIntercept(int x, int y) {
        boolean canNot = false;
        if (cannotInterceptRect == null || cannotInterceptRect.isEmpty())
            return canNot;
        // Pager-level rects are checked first, then the current page's.
        ArrayList<Rect> rects = cannotInterceptRect.get(this);
        for (int i = 0, size = rects == null ? 0 : rects.size(); i < size; i++) {
            if (rects.get(i).contains(x, y))
                return true;
        }
        View child = getChildAt(childIndex);
        rects = cannotInterceptRect.get(child);
        if (rects == null || rects.isEmpty())
            return canNot;
        for (int i = 0, size = rects.size(); i < size; i++) {
            if (rects.get(i).contains(x, y))
                return true;
        }
        return canNot;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("onInterceptTouchEvent", ev.getAction() + " | " + ev.getX() + " " + ev.getY() + " " + state);
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        switch (action) {
            // A blocked down returns at once without recording lastMotion, so the gesture goes to
            // the children.
            case MotionEvent.ACTION_DOWN:
                if (canIntercept(x, y)) {
                    return false;
                }
                lastMotionX = x;
                lastMotionY = y;
                allowLongPress = true;
                // A touch that lands while an animation is still running is taken straight away as
                // a drag.
                state = mScroller.isFinished() ? STATE_REST : STATE_DRAGGING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canIntercept(x, y)) {
                    return false;
                }
                setDraggingState(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearChildrenCache();
                break;
        }
        // Intercepts whenever a drag has started, including one resumed on DOWN.
        return state != STATE_REST;
    }

    public boolean isScrolling() {
        return !mScroller.isFinished();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("onTouchEvent", event.getAction() + " | " + event.getX() + " " + event.getY() + " " + state);
        // Every touch is refused while a snap animates, so a new drag can start only after it
        // ends.
        if (!mScroller.isFinished())
            return false;
        final int action = event.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (canIntercept((int) x, (int) y)) {
                    return false;
                }
                lastMotionX = x;
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                setDraggingState((int) x, (int) y);
                if (state == STATE_DRAGGING) {
                    // A positive deltaX means the finger moved left, toward later pages.
                    deltaX = (int) (lastMotionX - x);
                    lastMotionX = x;

                    if (deltaX < 0) {
                        // Example: scrollX 20 and deltaX -50 give dx -20, which stops at 0. At 0
                        // or below, availableToScroll is not negative for a first page no wider
                        // than the pager, so min picks deltaX and the content keeps following the
                        // finger past the first page.
                        if (scrollX > 0) {
                            int dx = Math.max(-scrollX, deltaX);
                            scrollBy(dx, 0);
                            scrollX += dx;
                            postInvalidate();
                        } else {
                            try {
                                int availableToScroll = getChildAt(0).getRight() - scrollX - pageChildWidth;
                                int dx = Math.min(availableToScroll, deltaX);
                                scrollBy(dx, 0);
                                scrollX += dx;
                                postInvalidate();
                            } catch (Exception e) {
                            }
                        }
                    } else if (deltaX > 0) {
                        try {
                            // This is the room left before the last page. With three 300 px pages
                            // filling the pager, scrollX 550 and deltaX 80 give 900-550-300 = 50,
                            // so dx stops at 50. With no room left, max(-scrollX, deltaX) is
                            // deltaX for any non-negative scrollX, so the drag runs on past the
                            // end.
                            int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - pageChildWidth;
                            if (availableToScroll > 0) {
                                int dx = Math.min(availableToScroll, deltaX);
                                scrollBy(dx, 0);
                                scrollX += dx;
                                postInvalidate();
                            } else {
                                int dx = Math.max(-scrollX, deltaX);
                                scrollBy(dx, 0);
                                scrollX += dx;
                                postInvalidate();
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (navigation != null) {
                        // The offset is measured from the current page's start, for example 40
                        // when dragged 40 px past page 2.
                        navigation.onScrollOffset(scrollX - childIndex * pageChildWidth, scrollY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == STATE_DRAGGING) {
                    final VelocityTracker vt = velocityTracker;
                    // A positive velocityX means the finger moved right, so a fast swipe right
                    // goes back one page and a fast swipe left goes forward one. A slower release
                    // snaps to the nearest page.
                    vt.computeCurrentVelocity(mMaximumVelocity);
                    int velocityX = (int) vt.getXVelocity();
                    if (velocityX >= SNAP_VELOCITY && childIndex > 0) {
                        snapToScreen(childIndex - 1);
                    } else if (velocityX <= -SNAP_VELOCITY && childIndex < getChildCount() - 1) {
                        snapToScreen(childIndex + 1);
                    } else {
                        snapToDestination();
                    }
                    clearChildrenCache();
                }
                clearVelcityTracker();
                allowLongPress = false;
                state = STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                state = STATE_REST;
                break;
        }

        // Consumes every event except the early refusals above.
        return true;
    }

    private void clearVelcityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Only ever sets DRAGGING, never clears it. Horizontal travel must pass the slop while
     * vertical travel stays under it. The parent is then told to stop intercepting, and a pending
     * long press on the current page is cancelled once per gesture.
     */
    private void setDraggingState(int x, int y) {
        final int xDiff = (int) Math.abs(x - lastMotionX);
        final int yDiff = (int) Math.abs(y - lastMotionY);

        boolean xMoved = xDiff > mTouchSlop && yDiff < mTouchSlop;

        if (xMoved) {
            state = STATE_DRAGGING;
            enableChildrenCache();
            if (allowLongPress) {
                allowLongPress = false;
                View currentScreen = getChildAt(childIndex);
                if (currentScreen != null) {
                    currentScreen.cancelLongPress();
                }
            }

            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public boolean show(int index) {
        snapToScreen(index);
        return true;
    }

    public boolean showImmediately(int index) {
        childIndex = index;
        scrollX = pageChildWidth * childIndex;
        snapToScreen(scrollX, childIndex);
        return true;
    }

    /**
     * The guard admits the last index too, where snapToScreen clamps the target back to it. The
     * method still returns true, and when already resting there navigation gets onChange with
     * equal indices.
     */
    public boolean showNext() {
        if (childIndex < getChildCount() && mScroller.isFinished()) {
            show(childIndex + 1);
            return true;
        }
        return false;
    }

    public boolean showPrevious() {
        if (childIndex > 0 && mScroller.isFinished()) {
            show(childIndex - 1);
            return true;
        }
        return false;
    }

    /**
     * Changes the index without moving the scroll position, and only while no animation runs.
     */
    public void setFocus(int index) {
        if (mScroller.isFinished()) {
            childIndex = index;
        }

    }

    void snapToScreen(int whichScreen) {
        snapToScreen(whichScreen, true);
    }

    /**
     * Does nothing while an animation runs. The listener hears (new, old) before the move starts.
     * Duration is half the distance in ms: pages 300 wide, scrollX 350 and target 1 give delta -50
     * and 25 ms. With delta 0, navigation gets onChange at once, even if the index is unchanged.
     */
    void snapToScreen(int whichScreen, boolean notify) {
        if (mScroller.isFinished()) {
            whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
            boolean changingScreens = whichScreen != childIndex;

            nextIndex = whichScreen;
            View focusedChild = getFocusedChild();
            if (focusedChild != null && changingScreens && focusedChild == getChildAt(childIndex)) {
                focusedChild.clearFocus();
            }
            if (notify && changingScreens && listener != null) {
                listener.onFocusChange(nextIndex, childIndex);
            }
            final int startX = scrollX;
            final int delta = whichScreen * pageChildWidth - startX;
            if (delta == 0) {
                if (navigation != null) {
                    navigation.onChange(nextIndex, childIndex, getChildCount());
                }
            } else {
                mScroller.startScroll(startX, 0, delta, 0, Math.abs(delta) / 2);
                invalidate();
            }
        }
    }

    /**
     * Jumps straight to offset with no animation and no listener or navigation callback.
     * computeScroll later finds nextIndex equal to childIndex and just clears it.
     */
    void snapToScreen(int offset, int whichScreen) {
        if (mScroller.isFinished()) {
            childIndex = whichScreen;
            View focusedChild = getFocusedChild();
            if (focusedChild != null && focusedChild == getChildAt(childIndex)) {
                focusedChild.clearFocus();
            }
            nextIndex = whichScreen;
            scrollX = offset;
            scrollTo(offset, 0);
            clearChildrenCache();
            invalidate();
        }
    }

    /**
     * Rounds to the nearest page and needs a pageChildWidth above zero. Example: width 300 and
     * scrollX 460 give (460+150)/300 = 2, and scrollX -50 gives 100/300 = 0.
     */
    private void snapToDestination() {
        final int screenWidth = pageChildWidth;
        final int whichScreen = (scrollX + screenWidth / 2) / screenWidth;
        snapToScreen(whichScreen);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                drawChild(canvas, child, drawingTime);
            }
        }
        // Navigation draws after the pages, so it draws over them, in a rect one page wide that
        // starts at scrollX.
        if (navigation != null)
            navigation.onDraw(canvas, new Rect(scrollX, 0, scrollX + pageChildWidth, getHeight()), getChildCount(),
                    childIndex);
    }

    void enableChildrenCache() {
        setChildrenDrawnWithCacheEnabled(true);
    }

    void clearChildrenCache() {
        setChildrenDrawnWithCacheEnabled(false);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager's own size follows the default View rule. Each child gets the pager's spec
        // minus padding and, when its params are MarginLayoutParams, minus its margins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = child.getLayoutParams();

            int marginLeft = 0, marginRight = 0, marginTop = 0, marginBottom = 0;

            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                marginLeft = mlp.leftMargin;
                marginRight = mlp.rightMargin;
                marginTop = mlp.topMargin;
                marginBottom = mlp.bottomMargin;
            }

            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()
                    + marginLeft + marginRight, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom()
                    + marginTop + marginBottom, lp.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Receives the target index first and the index being left second.
     */
    public interface ChangeFocusListener {
        public void onFocusChange(int newIndex, int lastIndex);
    }

    /**
     * Files the rect under the direct child page that is the given view or contains it, so the
     * rect blocks only while that page is current. The rect is compared with pager touch
     * coordinates, not the descendant's own. Throws if no page matches.
     */
    public void addCannotInterceptTouchEventChildRect(View child, Rect rect) {
        final int count = getChildCount();
        boolean add = false;
        for (int i = 0; i < count; i++) {
            View thisClassChild = getChildAt(i);
            if (thisClassChild == child || isChild(thisClassChild, child)) {
                if (cannotInterceptRect == null)
                    cannotInterceptRect = new HashMap<View, ArrayList<Rect>>();
                ArrayList<Rect> rects = cannotInterceptRect.get(thisClassChild);
                if (rects == null)
                    rects = new ArrayList<Rect>();
                rects.add(rect);
                cannotInterceptRect.put(getChildAt(i), rects);
                add = true;
                break;
            }
        }
        if (!add)
            throw new IllegalArgumentException("Cannot find the argumnet child in children!");
    }

    public void addCannotInterceptTouch(Rect rect) {
        if (cannotInterceptRect == null) {
            cannotInterceptRect = new HashMap<View, ArrayList<Rect>>();
        }
        ArrayList<Rect> rects = cannotInterceptRect.get(this);
        if (rects == null)
            rects = new ArrayList<Rect>();
        rects.add(rect);
        cannotInterceptRect.put(this, rects);
    }

    /**
     * Only a ViewParent can hold children, so any other view returns false. Otherwise the walk
     * climbs the child's parent chain until it meets parent or runs out.
     */
    private boolean isChild(View parent, View child) {
        if (parent instanceof ViewParent) {
            ViewParent p = child.getParent();
            while (p != null) {
                if (p == parent)
                    return true;
                else
                    p = p.getParent();
            }
        }
        return false;
    }

    /**
     * Three phases: while the scroller runs, it mirrors the position. On the first idle frame it
     * reports onChange and asks for the next frame, which commits nextIndex to childIndex.
     */
    @Override
    public void computeScroll() {
        // While the animation runs, the offset is reported against the old childIndex, because the
        // commit waits for the last branch.
        boolean computeScroll = mScroller.computeScrollOffset();
        if (computeScroll) {
            scrollX = mScroller.getCurrX();
            scrollY = mScroller.getCurrY();
            scrollTo(scrollX, scrollY);
            postInvalidate();
            scrolling = true;
            if (navigation != null)
                navigation.onScrollOffset(scrollX - childIndex * pageChildWidth, scrollY);
        } else if (!computeScroll && scrolling) {
            scrolling = false;
            // One more frame commits the new index below.
            postInvalidate();
            if (navigation != null && nextIndex != childIndex) {
                navigation.onChange(nextIndex, childIndex, getChildCount());
            }
        } else if (nextIndex != INVALID_SCREEN) {
            childIndex = Math.max(0, Math.min(nextIndex, getChildCount() - 1));
            nextIndex = INVALID_SCREEN;
            clearChildrenCache();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    public int getFocusIndex() {
        return childIndex;
    }

    /**
     * Null when the index lies outside the children, since getChildAt returns null there.
     */
    public View getFocusView() {
        return getChildAt(getFocusIndex());
    }

}
