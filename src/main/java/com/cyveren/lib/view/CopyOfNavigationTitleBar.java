/*
 * Shows up to three adapter items in one row. The item at currentIndex is centred, the previous
 * item sits at the left padding edge, and the next item sits at the right padding edge. setAdapter
 * collects every item view and calls setCenterItemIndex, which stores the index and requests
 * layout. Each onMeasure pass detaches all children, re-attaches the needed neighbours from
 * textViews, and measures every item to find the row height. onLayout places the attached views at
 * rest. scroll shifts the same views by an offset derived from a horizontal scroll amount and
 * records that amount in lastScrollX.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyveren.lib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class CopyOfNavigationTitleBar extends ViewGroup {

    /**
     * Integer.MIN_VALUE means scroll has not run yet; in that case the first call leaves center
     * where onLayout put it and moves only the side views.
     */
    private int lastScrollX = Integer.MIN_VALUE;
    private static final int INVALID_VALUE = -1;

    private View leftView;
    private View center;
    private View rightView;

    private View preRightView;
    private View preLeftView;

    /**
     * This index is not range-checked; onMeasure reads textViews at this index, so it must lie
     * within 0..count-1 whenever the list is non-empty.
     */
    private int currentIndex;

    /**
     * Holds every adapter view by index; at most three of them are attached as children at any
     * time.
     */
    private ArrayList<View> textViews = new ArrayList<View>();
    /**
     * Stores the measured width of each item by index, refreshed on every measure pass.
     */
    private HashMap<Integer, Integer> childWidth = new HashMap<Integer, Integer>();
    private Adapter adapter;

    public static abstract class Adapter {
        public abstract int getCount();

        public abstract View getView(int index);
    }

    public CopyOfNavigationTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * Replaces the items of any earlier adapter.
     */
    public void setAdapter(Adapter ada) {
        adapter = ada;
        textViews.clear();
        int cnt = adapter.getCount();
        for (int i = 0; i < cnt; ++i) {
            View textView = adapter.getView(i);
            textViews.add(textView);
        }
        setCenterItemIndex(0);
    }

    /**
     * The new index takes effect in the next onMeasure, which swaps the attached children to match
     * it.
     */
    public void setCenterItemIndex(int index) {
        this.currentIndex = index;
        Logger.e("setCenterItemIndex requestLayout =============");
        requestLayout();
    }

    public void scroll(int scrollX, int scrollY) {

        // The argument is negated, so a scroll of -100 is handled as 100 below.
        scrollX = 0 - scrollX;

        // For a width of 480, zero padding and a centre item 100 wide, borderLeft is 190 and
        // borderRight is 290.
        int borderLeft = (getWidth() - getPaddingLeft() - getPaddingRight() - center.getWidth()) / 2;
        int borderRight = borderLeft + center.getWidth();

        int offsetX = 0;

        // Beyond half the width, the offset scales the free space right of the centre item;
        // otherwise it scales the space left of it. With the numbers above, scrollX 300 gives
        // (480-290)*300/480 = 118, and scrollX 100 gives 190*100/480 = 39 after integer division.
        if (scrollX > getWidth() / 2) {
            offsetX = (getWidth() - borderRight) * scrollX / getWidth();
        } else {
            offsetX = borderLeft * scrollX / getWidth();
        }
        if (lastScrollX != Integer.MIN_VALUE) {
            // Unlike onLayout, the centre item is placed at top 0 here, ignoring top padding.
            center.layout(offsetX + borderLeft, 0, offsetX + borderLeft + center.getWidth(), center.getHeight());
        }

        if (leftView != null) {
            // The side views shift by the same offset as the centre item, so the three keep their
            // spacing while scrolling.
            leftView.layout(getPaddingLeft() + offsetX, 0, leftView.getWidth() + offsetX + getPaddingLeft(),
                    leftView.getHeight());
        }
        if (rightView != null) {
            rightView.layout(getWidth() - getPaddingRight() - rightView.getWidth() + offsetX, 0, getWidth() + offsetX
                    - getPaddingRight(), rightView.getHeight());
        }

        if (preRightView != null) {
            // For a width of 480 and scrollX 100, preRightView starts at |100-480| = 380.
            preRightView.layout(Math.abs(Math.abs(scrollX) - getWidth()), 0, Math.abs(Math.abs(scrollX) - getWidth())
                    + preRightView.getWidth(), preRightView.getHeight());
        }

        if (preLeftView != null) {
            // This mirrors preRightView: with the same numbers, preLeftView starts at -380, off
            // the left edge.
            preLeftView.layout(0 - Math.abs(Math.abs(scrollX) - getWidth()), 0, 0 - Math.abs(Math.abs(scrollX)
                    - getWidth())
                    + preLeftView.getWidth(), preLeftView.getHeight());
        }

        lastScrollX = scrollX;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.e("onLayout : l: " + l + " t: " + t + " r: " + r + " b: " + b);

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();

        if (center != null) {
            int w = center.getMeasuredWidth();
            int centerLeft = (right - left - w) / 2;
            center.layout(centerLeft, top, w + centerLeft, top + center.getMeasuredHeight());
        }
        if (leftView != null) {
            leftView.layout(left, top, left + leftView.getMeasuredWidth(), top + leftView.getMeasuredHeight());
        }
        if (rightView != null) {
            rightView.layout(right - rightView.getMeasuredWidth(), top, right, top + rightView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass detaches all children and re-attaches from textViews, so the attached
        // set always follows currentIndex. For example, with 5 items and index 0, item 0 is
        // centred, item 1 goes right and there is no left view.
        center = leftView = rightView = preRightView = preLeftView = null;
        Logger.e("onMeasure");
        removeAllViews();
        if (!textViews.isEmpty()) {
            center = textViews.get(currentIndex);
            if (currentIndex > 0)
                leftView = textViews.get(currentIndex - 1);
            if (currentIndex < textViews.size() - 1)
                rightView = textViews.get(currentIndex + 1);

            // One wrap-content LayoutParams instance is shared by all three attached views.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (center != null) {
                center.setLayoutParams(lp);
                addView(center);
            }
            if (leftView != null) {
                leftView.setLayoutParams(lp);
                addView(leftView);
            }

            if (rightView != null) {
                rightView.setLayoutParams(lp);
                addView(rightView);
            }
        }

        // These are the content sizes left after padding; they become the AT_MOST limits for each
        // item.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int ypos = getPaddingTop();

        int h = 0;

        int maxHeight = 0;

        // Every item is measured, not only the attached ones, so maxHeight reflects the tallest
        // item in the whole adapter.
        for (int i = 0; i < textViews.size(); ++i) {
            View child = textViews.get(i);
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
                    heightSize, MeasureSpec.AT_MOST));
            h = child.getMeasuredHeight();

            maxHeight = Math.max(maxHeight, h);
            childWidth.put(i, child.getMeasuredWidth());

        }

        // Under EXACTLY, the height is the spec size; the measured size includes the padding,
        // which onLayout subtracts again.
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With padding 5 above and below and a tallest item of 40, UNSPECIFIED gives 50; AT_MOST
        // keeps 50 unless the spec is smaller, for example 45.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = ypos + maxHeight + getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + maxHeight + getPaddingBottom() < heightSize) {
                heightSize = ypos + maxHeight + getPaddingBottom();
            }
        }
        // The width always takes the spec size, whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize);
    }

}
