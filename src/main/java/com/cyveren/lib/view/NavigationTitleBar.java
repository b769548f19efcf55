/*
 * Shows three neighbouring items from an Adapter: the item at the current index in the middle,
 * with the items before and after it at the sides. Every measure pass detaches all children and
 * reattaches only that window, so setCenterItemIndex just stores the index and requests layout.
 * onLayout centres the middle item and pins the neighbours to the padded edges. scroll then slides
 * the same views sideways in proportion to an offset the caller supplies.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationTitleBar extends ViewGroup {
    private final static int INVALID_VALUE = -1;
    private int currentIndex;
    private int lastScrollX = Integer.MIN_VALUE;
    /**
     * leftView is null at the first index and rightView at the last; onLayout and scroll skip
     * whichever is null.
     */
    private View leftView, center, rightView, preRightView, preLeftView;
    /**
     * Holds every adapter view in adapter order, built only in setAdapter, so later adapter
     * changes are not seen until it is called again.
     */
    private ArrayList<View> textViews = new ArrayList<View>();
    private HashMap<Integer, Integer> childWidth = new HashMap<Integer, Integer>();
    private Adapter adapter;

    public NavigationTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * Replaces the items of any earlier adapter. The adapter must not be null.
     */
    public void setAdapter(Adapter ada) {
        adapter = ada;
        textViews.clear();
        int cnt = adapter.getCount();
        for (int i = 0; i < cnt; i++) {
            View textView = adapter.getView(i);
            textViews.add(textView);
        }
        // Going back to index 0 also triggers the measure pass that attaches the new views.
        setCenterItemIndex(0);
    }

    public abstract static class Adapter {

        public abstract View getView(int position);

        public abstract int getCount();
    }

    /**
     * There is no range check here: with a non-empty adapter the index must lie in 0..count-1,
     * because onMeasure reads textViews at it directly.
     */
    public void setCenterItemIndex(int index) {
        this.currentIndex = index;
        this.requestLayout();
    }

    /**
     * Needs a finished measure pass with at least one item, since center is used without a null
     * check. The offset is negated, so a negative scrollX moves the views right.
     */
    public void scroll(int scrollX, int scrollY) {

        int i = 0 - scrollX;
        int centerLeftX = ((getWidth() - getPaddingLeft() - getPaddingRight() - center.getWidth()) / 2);
        int centerRightX = (centerLeftX + center.getWidth());
        int centerposition;
        // Example: width 400, no padding and a centre item 100 wide give centerLeftX 150 and
        // centerRightX 250. scrollX -300 makes i 300, which is above half the width, so the shift
        // is 150*300/400 = 112. scrollX -100 takes the else branch and gives 150*100/400 = 37.
        if (i > getWidth() / 2) {
            centerposition = (getWidth() - centerRightX) * i / getWidth();
        } else {
            centerposition = centerLeftX * i / getWidth();
        }

        // The centre item is moved only from the second call on, so the first call only records
        // the offset and shifts the neighbours.
        if (lastScrollX != Integer.MIN_VALUE)
            center.layout(centerposition + centerLeftX, 0, centerposition + centerLeftX + center.getWidth(),
                    (center.getHeight()));
        if (leftView != null)
            leftView.layout(getPaddingLeft() + centerposition, 0,
                    leftView.getWidth() + centerposition + getPaddingLeft(), (leftView.getHeight()));
        if (rightView != null)
            rightView.layout(getWidth() - getPaddingRight() - rightView.getWidth() + centerposition, 0, getWidth()
                    + centerposition - getPaddingRight(), (rightView.getHeight()));

        if (preRightView != null) {

            preRightView.layout(Math.abs((Math.abs(i) - getWidth())), 0, Math.abs(Math.abs(i) - getWidth())
                    + preRightView.getWidth(), (preRightView.getHeight()));
        }

        if (preLeftView != null) {

            preLeftView.layout(0 - Math.abs((Math.abs(i) - getWidth())), 0,
                    0 - Math.abs((Math.abs(i) - getWidth())) + preLeftView.getWidth(), (preLeftView.getHeight()));
        }

        lastScrollX = i;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int i = getHeight() - getPaddingBottom();
        // Horizontal centring uses the padded width without adding the left padding, and every
        // item is top-aligned at the top padding.
        if (center != null) {
            int width = center.getMeasuredWidth();
            center.layout((right - left - width) / 2, top, (right - left - width) / 2 + width, top
                    + center.getMeasuredHeight());
        }
        if (leftView != null)
            leftView.layout(left, top, left + leftView.getMeasuredWidth(), top + leftView.getMeasuredHeight());
        if (rightView != null)
            rightView.layout(right - rightView.getMeasuredWidth(), top, right, top + rightView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        leftView = null;
        center = null;
        rightView = null;
        preRightView = null;
        preLeftView = null;
        removeAllViews();
        if (!textViews.isEmpty()) {
            center = textViews.get(currentIndex);
            if (currentIndex > 0)
                leftView = textViews.get(currentIndex - 1);
            if (currentIndex < textViews.size() - 1)
                rightView = textViews.get(currentIndex + 1);
            if (center != null)
                addView(center);
            if (leftView != null)
                addView(leftView);
            if (rightView != null)
                addView(rightView);

        }

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int maxHeight = 0;
        int ypos = getPaddingTop();
        // Every adapter view is measured, not only the three attached ones, so maxHeight covers
        // all items and the bar height stays the same as the index changes.
        for (int i = 0; i < textViews.size(); i++) {
            final View child = textViews.get(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int h = child.getMeasuredHeight();
            maxHeight = Math.max(maxHeight, h);
            childWidth.put(i, child.getMeasuredWidth());
        }

        // Width always fills the spec, padding included, whatever its mode. Height shrinks to
        // content and padding unless EXACTLY.
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            myHeight = ypos + maxHeight + getPaddingBottom();
        } else {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Example: AT_MOST 200, 10 px top and bottom padding and a 40 px tallest item give
                // 60.
                if (ypos + maxHeight + getPaddingBottom() < myHeight) {
                    myHeight = ypos + maxHeight + getPaddingBottom();
                }
            }
        }

        setMeasuredDimension(myWidth, myHeight);
    }
}
